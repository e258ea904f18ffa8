// Stand-in for com.facebook.stetho.common.ThreadBound (Stetho), not served from Maven Central: marks an object that belongs to one thread; the code calls none of its members.
package com.facebook.stetho.common;

/**
 * Empty here, whereas Stetho's interface declares thread checks and posting methods.
 */
public interface ThreadBound {
}
