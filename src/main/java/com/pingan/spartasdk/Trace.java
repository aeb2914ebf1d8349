package com.pingan.spartasdk;

/**
 * This class is for sparta to provide log
 */
public class Trace {

    /**
     * The interface is to provide log
     */
    public interface ITrace {

        /**
         * Writes one line of the SDK's running trace.
         *
         * @param toWrite The content to write.
         */
        public void write(String toWrite);

    }
}
