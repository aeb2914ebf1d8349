package com.garrinia.crypto.jose.common;

import java.io.IOException;

/**
 * Checked version of the {@link java.util.function.Function} interface so that an {@link IOException} can be thrown.
 * @param <T> the argument type for the function
 * @param <R> the return type for the function
 */
@FunctionalInterface
public interface CheckedFunction<T, R> {
  R apply(T input) throws IOException;
}
