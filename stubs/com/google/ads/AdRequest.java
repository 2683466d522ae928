/*
 * Stand-in for the ads SDK's request, an outside service that is not rebuilt here: it carries
 * nothing.
 */
package com.google.ads;

public class AdRequest {
}
