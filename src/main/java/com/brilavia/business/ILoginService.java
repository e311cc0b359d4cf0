/*
 * Login contract; each of its three methods is void and takes a Handler, the only route shown for
 * passing results back to the caller.
 */
package com.brilavia.business;

import android.os.Handler;

/**
 * @ClassName ILoginService
 * @Description 登陆
 */
public interface ILoginService {
    void getBaseDataSV(Handler handler, String vesion, String pad_name,
                       String imei);

    void loginSV(Handler handler, String userName, String password,
                 boolean header_switch_value, String imei);

    void login(Handler handler, String userName, String password,
               boolean headerInit_Success);
}
