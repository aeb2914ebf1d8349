package uk.co.deanwild.guideview;

/**
 * Thrown by the guide builders for a bad setting, or for a change after the guide was created.
 */
class BuildException extends RuntimeException {
    BuildException(String message) {
        super(message);
    }
}
