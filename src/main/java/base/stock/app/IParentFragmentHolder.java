/*
 * Marks a wrapping fragment that BaseFragment skips when resolving the real parent.
 */
package base.stock.app;

import androidx.fragment.app.Fragment;

public interface IParentFragmentHolder {
    Fragment getParentFragment();
}
