package ad.nativead;

/**
 * The ad units' name for AdCallbackHelper.
 */
public class AdEventReporter extends AdCallbackHelper {}
