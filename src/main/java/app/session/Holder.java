/*
 * Plain class with no members and no supertype beyond Object.
 */
package app.session;

public class Holder {
}
