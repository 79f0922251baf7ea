package sdk.data.json;

import java.util.HashMap;

/**
 * The fields of one ad revenue event for an attribution module.
 */
public class RevenueParams extends HashMap<String, Object>
{
}
