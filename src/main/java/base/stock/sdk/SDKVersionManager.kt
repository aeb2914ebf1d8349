package base.stock.sdk

/**
 * Holds the SDK version string.
 *
 * Usage:
 *   SDKVersionManager.setVersion(version)   // custom version
 *   SDKVersionManager.getVersion()          // returns custom, or default if not set
 *
 * Default version: 2.0.{build}.{patch}
 */
public object SDKVersionManager {

    private const val DEFAULT_VERSION_PREFIX = "2.0"

    @Volatile
    private var customVersion: String? = null

    @Volatile
    private var defaultBuild: String = "9204"

    @Volatile
    private var defaultPatch: String = "22"

    /**
     * Set a custom SDK version.
     * Pass null or a blank string to clear and fall back to default.
     *
     * @param version custom version string
     */
    @JvmStatic
    fun setVersion(version: String?) {
        // Blank or null both clear the custom value, so getVersion falls back to the default.
        customVersion = version?.takeIf { it.isNotBlank() }
    }

    /**
     * Get the current SDK version.
     * Returns the custom version if set, otherwise the default version.
     */
    @JvmStatic
    fun getVersion(): String {
        return customVersion ?: getDefaultVersion()
    }

    /**
     * Set the default version parts. The default version is built as
     * `2.0.{build}.{patch}`.
     *
     * @param build build number
     * @param patch patch number
     * @throws IllegalArgumentException if build or patch is not a positive number
     */
    @JvmStatic
    fun setDefaultVersionParts(build: String, patch: String) {
        // toLongOrNull rejects non-digits, zero and negatives; leading zeros such as "007" pass
        // and are stored unchanged.
        require(build.toLongOrNull()?.let { it > 0 } == true) { "build must be a positive number" }
        require(patch.toLongOrNull()?.let { it > 0 } == true) { "patch must be a positive number" }
        // Both parts are checked before either is written, so a failed call changes nothing.
        defaultBuild = build
        defaultPatch = patch
    }

    /**
     * Set the default version parts. The default version is built as
     * `2.0.{build}.{patch}`.
     *
     * @param build build number
     * @param patch patch number
     * @throws IllegalArgumentException if build or patch is not a positive number
     */
    @JvmStatic
    fun setDefaultVersionParts(build: Int, patch: Int) {
        // Zero or negative ints still throw, through the string check.
        setDefaultVersionParts(build.toString(), patch.toString())
    }

    /**
     * Returns the current default version string: `2.0.{build}.{patch}`
     */
    @JvmStatic
    fun getDefaultVersion(): String {
        // With the initial parts this gives "2.0.9204.22".
        return "$DEFAULT_VERSION_PREFIX.$defaultBuild.$defaultPatch"
    }
}
