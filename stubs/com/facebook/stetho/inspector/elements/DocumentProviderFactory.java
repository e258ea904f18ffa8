// Stand-in for com.facebook.stetho.inspector.elements.DocumentProviderFactory (Stetho), not served from Maven Central: what makes the inspector's document provider; the code calls none of its members.
package com.facebook.stetho.inspector.elements;

import com.facebook.stetho.common.ThreadBound;

/**
 * Empty here, whereas Stetho's interface declares create() for a provider.
 */
public interface DocumentProviderFactory extends ThreadBound {
}
