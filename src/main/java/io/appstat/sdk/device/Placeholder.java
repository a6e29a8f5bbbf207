/*
 * Empty package-private class with no members.
 */
package io.appstat.sdk.device;

class Placeholder {
}
