package uk.co.deanwild.guideview;

/**
 * The guide GuideBuilderCompat makes; it shows and goes away as a Guide does.
 */
public class GuideCompat extends Guide {
    GuideCompat() {
    }
}
