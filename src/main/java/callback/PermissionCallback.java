package callback;

public interface PermissionCallback
{
    /**
     * 1 when granted, 2 when denied.
     */
    void onResult(int result);
}
