package sdk.core.attribution;

import sdk.data.json.RevenueParams;

/**
 * An attribution module that takes ad revenue, registered as "nf_singular_lib". This build
 * registers none.
 */
public interface SingularAdapter
{
    void sendEvent(RevenueParams params);
}
