/*
 * Callback base class whose onDismiss does nothing unless overridden.
 */
package uk.co.deanwild.materialshowcaseview;

public class IDismissListener {

    public void onDismiss(){
        // OVERRIDE ME
    }

}
