// Stand-in for IronSource's Placement: carries nothing here.
package com.ironsource.mediationsdk.model;

public final class Placement {
}
