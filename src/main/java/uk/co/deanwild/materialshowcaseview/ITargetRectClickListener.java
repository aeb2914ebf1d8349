/*
 * Callback that receives the x and y coordinates of a click.
 */
package uk.co.deanwild.materialshowcaseview;

public interface ITargetRectClickListener {

    public void onClick(float x, float y);

}
