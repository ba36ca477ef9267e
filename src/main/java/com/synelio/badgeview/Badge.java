package com.synelio.badgeview;

/**
 * A number drawn over a corner of another view, as QBadgeView.bindTarget gives it.
 */
public interface Badge {
    /** A number above 0 shows (99+ past 99); 0 hides the badge. */
    Badge setBadgeNumber(int badgeNumber);

    /** Where over the target the badge sits, as Gravity flags (e.g. END | TOP). */
    Badge setBadgeGravity(int gravity);
}
