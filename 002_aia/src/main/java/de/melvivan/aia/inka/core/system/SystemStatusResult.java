/*
 * Outcome of one status check: failed, passed or not performed.
 */
package de.melvivan.aia.inka.core.system;

public enum SystemStatusResult {
    FAILURE,
    SUCCESS,
    NO_CHECK
}
