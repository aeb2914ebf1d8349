package base.stock.app

import android.content.Context
import android.content.res.Configuration

import base.stock.tools.LanguageUtil

import java.util.Locale

/**
 * Locale helper class for the apps
 * Configures the locale and default language using the static utils
 */
class LocaleHelper {

    companion object {
        /**
         * Returns the configuration of [ctx] with the app locale applied
         */
        @JvmStatic
        fun getLanguageConfiguration(ctx: Context): Configuration {
            val conf = Configuration(ctx.resources.configuration)
            conf.setLocale(LanguageUtil.getAppLocale())
            return conf
        }

        /**
         * Returns a new context built from ctx's configuration with the app locale applied.
         */
        @JvmStatic
        fun getLanguageConfigurationContext(ctx: Context): Context {
            return ctx.createConfigurationContext(getLanguageConfiguration(ctx))
        }

        /**
         * Wraps the given [Context] in a configuration context that uses [newLocale].
         */
        @JvmStatic
        fun wrap(context: Context, newLocale: Locale): Context {
            val config = Configuration(context.resources.configuration)
            config.setLocale(newLocale)
            return context.createConfigurationContext(config)
        }

        /**
         * Applies the locale from [LanguageUtil.getAppLocale] to the given configuration
         */
        @JvmStatic
        fun fixConfig(configuration: Configuration): Configuration {
            // Changes the given object and returns that same object, so the call can be passed
            // straight into updateConfiguration.
            configuration.setLocale(LanguageUtil.getAppLocale())
            return configuration
        }

        /**
         * Applies the app locale to the resources configuration of [context]
         */
        @JvmStatic
        fun fixContextConfig(context: Context) {

            val resources = context.resources
            val conf = resources.configuration
            // Updates the existing resources of context instead of returning a new context as wrap
            // does.
            resources.updateConfiguration(fixConfig(conf), resources.displayMetrics)
        }
    }
}
