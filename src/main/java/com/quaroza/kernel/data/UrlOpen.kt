/*
 * Plain holder of three mutable strings, name, ptype and pname.
 */
package com.quaroza.kernel.data

class UrlOpen(var name: String, var ptype: String, var pname: String) {

}
