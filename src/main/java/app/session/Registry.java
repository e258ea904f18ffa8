/*
 * Service implementation that declares no fields or methods of its own.
 */
package app.session;

import services.Service;

public class Registry implements Service {
}
