package f.g.o;

import com.nf.service.JniService;

import java.util.UUID;

/**
 * A plain stand-in for the sign-in service: every login answers a visitor (not signed in), pushed
 * to Unity as the user login data.
 */
public class LoginPlugin
{
    private static LoginPlugin instance;
    private final String visitorId = UUID.randomUUID().toString();

    public static LoginPlugin getInstance()
    {
        if (instance == null)
        {
            instance = new LoginPlugin();
        }
        return instance;
    }

    public void login(int loginType)
    {
        JniService.pushUserData("{\"loginType\":" + loginType + ",\"visitor\":true,\"userId\":\"" + visitorId + "\"}");
    }
}
