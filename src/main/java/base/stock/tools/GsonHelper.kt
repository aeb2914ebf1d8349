/*
 * Turns JSON into Kotlin objects and back by routing to GsonHelper: a fromJson extension hangs on
 * a companion implementing JsonCompanion or JsonUnderScoreCompanion, so a call like
 * Foo.fromJson(text) picks the GsonHelper method by the companion's interface. optString and
 * optNumber read one JsonObject field and fall back to a default on any exception.
 */
package base.stock.tools

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * 将 json 元素解析为 T，T 带泛型参数时使用 TypeToken
 * @param element json元素
 */
inline fun <reified T> JsonCompanion<T>.fromJson(element: JsonElement): T {
    val type = T::class.java
    // T::class.java drops generic arguments, so a class that declares type parameters goes through
    // an anonymous TypeToken that keeps the full type; T = List<Quote> takes this branch, T =
    // String the plain class.
    return if (type.typeParameters.isNotEmpty()) {
        GsonHelper.fromJson(element, object : TypeToken<T>() {}.type)
    } else {
        GsonHelper.fromJson(element, T::class.java)
    }
}

/**
 * 将 json 字符串解析为 T，T 带泛型参数时使用 TypeToken
 * @param json json字符串
 */
inline fun <reified T> JsonCompanion<T>.fromJson(json: String?): T {
    val type = T::class.java
    return if (type.typeParameters.isNotEmpty()) {
        GsonHelper.fromJson(json, object : TypeToken<T>() {}.type)
    } else {
        GsonHelper.fromJson(json, T::class.java)
    }
}

/**
 * 将下划线字段的 json 元素解析为 T
 * @param element json元素
 */
inline fun <reified T> JsonUnderScoreCompanion<T>.fromJson(element: JsonElement): T {
    val type = T::class.java
    return if (type.typeParameters.isNotEmpty()) {
        GsonHelper.fromJsonUnderScore(element, object : TypeToken<T>() {}.type)
    } else {
        GsonHelper.fromJsonUnderScore(element, T::class.java)
    }
}

/**
 * 将下划线字段的 json 字符串解析为 T
 * @param json json字符串
 */
inline fun <reified T> JsonUnderScoreCompanion<T>.fromJson(json: String): T {
    val type = T::class.java
    return if (type.typeParameters.isNotEmpty()) {
        GsonHelper.fromJsonUnderScore(json, object : TypeToken<T>() {}.type)
    } else {
        GsonHelper.fromJsonUnderScore(json, T::class.java)
    }
}


/**
 * 转为 json 字符串，失败时返回空字符串
 */
fun Any?.toJson() = GsonHelper.toJson(this) ?: ""

// ====================================JsonObject 拓展方法=========================================

/**
 * JsonObject 扩展：读取字符串字段，失败时返回 def
 */
fun JsonObject.optString(name: String, def: String = ""): String {
    // A missing key gives null and JsonNull throws on asString, so both return def; a number field
    // such as 12 yields "12".
    return try {
        this[name].asString
    } catch (e: Exception) {
        def
    }
}

/**
 * JsonObject 扩展：按 T 的类型读取数值字段，失败或类型不支持时返回 def
 */
inline fun <reified T : Number> JsonObject.optNumber(name: String, def : T):T{
    return try {
        // T is reified, so the class test picks the matching Gson getter; a type with no branch,
        // such as BigDecimal, returns def.
        when(T::class){
            Double::class -> this[name].asDouble
            Float::class -> this[name].asFloat
            Long::class -> this[name].asLong
            Int::class -> this[name].asInt
            Char::class -> this[name].asCharacter
            Short::class -> this[name].asShort
            Byte::class -> this[name].asByte
            else -> def
        } as T
    }catch (e : Exception){
        def
    }
}

/**
 * Without its own JVM name this would clash with the Any?.toJson extension, which compiles to the
 * same static toJson(Object) signature.
 */
@JvmName("toJsonOf")
fun toJson(value: Any?) = value.toJson()
