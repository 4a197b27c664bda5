// Stand-in for the client-update SDK's ClientUpdateInfo (com.baidu.clientupdate.appinfo): a newer version on offer.
// The code names its fields by letters: n the app name, b the version name.
package com.baidu.clientupdate.appinfo;

import java.io.Serializable;

public class ClientUpdateInfo implements Serializable {
    /** Version name. */
    public String b;
    /** App name. */
    public String n;
}
