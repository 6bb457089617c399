/*
 * On a bottom bar click, puts a new instance of fragmentClass into R.id.fragment_container, unless
 * the manager's last fragment is already of that class. The instance is created by reflection
 * through its no-argument constructor, so every mapped fragment class needs one.
 */
package com.kyant.music

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit

class NavBarItemClickListener(
    val activity: MainActivity,
    val fragmentClass: Class<out Fragment>,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // findLast { true } returns the last fragment, or null when there are none. A null never
        // matches fragmentClass, so the first click always replaces.
        val currentFragment = activity.supportFragmentManager.fragments.findLast { true }
        if (currentFragment?.javaClass != fragmentClass) {
            activity.supportFragmentManager.commit(allowStateLoss = true) {
                setCustomAnimations(
                    R.anim.fragment_slide_in_vertically,
                    R.anim.fragment_slide_out_vertically,
                )
                activity.supportFragmentManager.popBackStack()
                replace(
                    R.id.fragment_container,
                    fragmentClass.getDeclaredConstructor().newInstance()
                )
            }
        }
    }
}
