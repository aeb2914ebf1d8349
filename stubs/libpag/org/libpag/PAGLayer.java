// Stand-in for libpag: a layer of a composition.
package org.libpag;

public class PAGLayer {
}
