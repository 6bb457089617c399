package com.kyant.music

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit

class MainActivityClickListener(
    target: Any,
    group: Any,
) : View.OnClickListener {
    val target: Any = target
    val group: Any = group

    override fun onClick(view: View?) {
        val target = target as MainActivity
        // The last fragment in the manager is treated as the one shown. It is null before any tab
        // is picked.
        val currentFragment = target.supportFragmentManager.fragments.findLast { true }
        // Tapping the tab that is already shown does nothing.
        if (currentFragment?.javaClass != group as Class<*>) {
            // allowStateLoss lets a tap after the state is saved commit without throwing.
            target.supportFragmentManager.commit(allowStateLoss = true) {
                setCustomAnimations(
                    R.anim.fragment_slide_in_vertically,
                    R.anim.fragment_slide_out_vertically,
                )
                target.supportFragmentManager.popBackStack()
                replace(
                    R.id.fragment_container,
                    group.getDeclaredConstructor().newInstance() as Fragment
                )
            }
        }
    }
}
