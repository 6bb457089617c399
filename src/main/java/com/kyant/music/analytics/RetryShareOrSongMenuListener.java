/*
 * Sends View clicks to one of several actions: sharing the library screen's log again, clearing a
 * text field, toggling password masking, showing a dropdown, or opening the song popup menu on the
 * clicked view. The constructor fixes both the action and its target, and onClick casts the target
 * to the type that action needs, so a mismatched pair fails with a ClassCastException only when
 * clicked. LogDialogShowListener builds the share variant with 0 and the library activity for the
 * dialog's Retry button.
 */
package com.kyant.music.analytics;

import android.content.Context;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu$2;
import androidx.core.view.MenuHostHelper;
import androidx.core.view.inputmethod.InputConnectionCompat$$ExternalSyntheticLambda0;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.ClearTextEndIconDelegate;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.google.android.material.textfield.PasswordToggleEndIconDelegate;
import com.kyant.music.R;
import com.kyant.music.library.LibraryActivity;

import kotlin.ResultKt;

import kotlinx.coroutines.internal.Symbol;

/**
 * classId selects which click handler runs for the object held in f$0.
 */
public final class RetryShareOrSongMenuListener implements View.OnClickListener {
    /**
     * Set once at construction; 0 to 4 pick fixed actions, and any other value opens the song
     * menu.
     */
    public final int classId;
    /**
     * Target of the action; its needed type depends on classId, for example LibraryActivity for 0
     * and a Context for the song menu.
     */
    public final Object f$0;

    @Override
    public final void onClick(View view) {
        switch (classId) {
            // Retry shares the log again. The confirmation dialog stays open.
            case 0:
                ResultKt.shareLogFile((LibraryActivity) this.f$0);
                break;
            case 1:
                ((MaterialDatePicker) this.f$0).getDateSelector();
                throw null;
            case 2:
                // Clears the text and refreshes the icon only when an EditText is attached.
                ClearTextEndIconDelegate clearTextEndIconDelegate = (ClearTextEndIconDelegate) this.f$0;
                EditText editText = clearTextEndIconDelegate.editText;
                if (editText != null) {
                    // getText can return null, so only the clearing is skipped in that case; the
                    // icon is still refreshed.
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearTextEndIconDelegate.refreshIconState();
                }
                break;
            case 3:
                ((DropdownMenuEndIconDelegate) this.f$0).showHideDropdown();
                break;
            case 4:
                // Toggles masking. A field without a PasswordTransformationMethod becomes masked.
                PasswordToggleEndIconDelegate passwordToggleEndIconDelegate = (PasswordToggleEndIconDelegate) this.f$0;
                EditText passwordField = passwordToggleEndIconDelegate.editText;
                if (passwordField != null) {
                    // The cursor position is saved before the method swap and restored afterwards.
                    // It stays -1 when there is no selection, so restoring is skipped.
                    int selectionEnd = passwordField.getSelectionEnd();
                    // The field is read from the delegate again for the check; text masked by a
                    // PasswordTransformationMethod is shown plainly by removing the method.
                    EditText currentField = passwordToggleEndIconDelegate.editText;
                    if (currentField != null && (currentField.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggleEndIconDelegate.editText.setTransformationMethod(null);
                    } else {
                        passwordToggleEndIconDelegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        // setSelection with one index collapses any range selection to the saved
                        // end, so only the cursor position survives the toggle.
                        passwordToggleEndIconDelegate.editText.setSelection(selectionEnd);
                    }
                    // Brings the end icon in line with the new masking state.
                    passwordToggleEndIconDelegate.refreshIconState();
                    break;
                }
                break;
            default:
                // Builds a popup for R.menu.song anchored to the clicked view.
                Context context = (Context) this.f$0;
                // The MenuHostHelper serves as a holder here: its fields carry the menu builder,
                // the popup helper and the callbacks between the steps below, and are read back
                // from it later.
                MenuHostHelper menuHostHelper = new MenuHostHelper();
                MenuBuilder menuBuilder = new MenuBuilder(context);
                menuHostHelper.mOnInvalidateMenuCallback = menuBuilder;
                menuBuilder.mCallback = new Symbol(6, menuHostHelper);
                // The popup is anchored to the clicked view and styled by the theme's
                // popupMenuStyle attribute.
                MenuPopupHelper menuPopupHelper = new MenuPopupHelper(
                        R.attr.popupMenuStyle, context, view,
                        menuBuilder, false);
                menuHostHelper.mMenuProviders = menuPopupHelper;
                menuPopupHelper.mDropDownGravity = 0;
                menuPopupHelper.mOnDismissListener = new PopupMenu$2(0, menuHostHelper);
                // Inflates into the MenuBuilder stored in the holder above, so the popup shows
                // these items.
                new SupportMenuInflater(context).inflate(R.menu.song,
                        (MenuBuilder) menuHostHelper.mOnInvalidateMenuCallback);
                menuHostHelper.mProviderToLifecycleContainers = new InputConnectionCompat$$ExternalSyntheticLambda0(menuHostHelper);
                // The same popup helper stored above, read back from the holder.
                MenuPopupHelper popupHelper = (MenuPopupHelper) menuHostHelper.mMenuProviders;
                // A popup that is already open is not shown a second time.
                if (!popupHelper.isShowing()) {
                    // Throws when onClick was given a null view, since the popup then has nothing
                    // to anchor to.
                    if (popupHelper.mAnchorView == null) {
                        throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                    }
                    // Zero offsets with offsets turned off leave the popup at its default place
                    // relative to the anchor.
                    popupHelper.showPopup(0, 0, false, false);
                    break;
                }
                break;
        }
    }

    /**
     * Stores the action number and its target; the target's type is not checked until a click.
     */
    public RetryShareOrSongMenuListener(int i, Object obj) {
        this.classId = i;
        this.f$0 = obj;
    }
}
