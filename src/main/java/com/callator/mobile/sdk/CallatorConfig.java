/*
 * Exposes fixed configuration values for the SDK through static getters: an identifier, the
 * library version, two opaque encoded strings and a public RSA key. No getter takes input or
 * touches shared state, so each call returns the same constant and callers may call them in any
 * order.
 */
package com.callator.mobile.sdk;

public class CallatorConfig {

    /**
     * Returns a fixed identifier string that never changes at runtime.
     */
    public static String getId() { return "exampletel-prod"; }
    /** version of the library */
    public static String getVer() { return "7.4.0"; }
    /**
     * Returns a constant opaque string in Base64-style characters, handed back unchanged; whatever
     * consumes it must interpret it, as this getter does no decoding or checking.
     */
    public static String getConnection() { return "UGvAegANZnOJ3fARI3baEyXWNOBBTUx9gvIhp0yJeOhG8NVrw3nSDu7lGvryhVyIFi5mvm0tyTd0N95xJXCrtXuB92VZ5kEeheTBaXlNVyKnMSRv3Ze98du0OMc/GQAp32s6/m/mbIVAplK09SDfY+RZbKQRCVMkhwwTm7FUejCfGK1ODwNc/WftNUYm9F7pmtegVod5WvL1hLFej7UI9yv2ZvBkE36P7IFPnXgkg7xFpjgbArpUD3CcoDZ31wcxBt42rryAm9x0ljNtrrbU/tUgAxXJbHBwLI5NTKkQhGJkBQBD2zHAdLkgdwpflQnGI4G0hlRqHys9PwsZeGAg+iD7mHdZBv/22oEu6XSArHuZCOT+0/cZ3Ajj6fb1PqQKred4MCTP5z4KaMQhomnppRYS7e3QvuFJyiTMDYCda+tD2jqBYeyLdPS/cuh7cDzklOpTCN0P6fLevQFkPjJWbhu7AjIotSBIDcwVRtaykg0bxzGJu57HtJ83tbxHbXoBCxWNSHQdnpy+psbxJIUpLYS09h15+izhiJTlYUBpmnAS4uY7NYjDZsOO+wwoQsT6BEjkSCrG+WRxYKfAGS12SoMBu6diuKyJ/BY5s2iwWNuzme2qEwU1yYILnKMf3LtSIrCFKN/ysfffOXIrQ6+5xuJb3iAXqkbVJIBiNsEyN+tcXVVfYk6TkRsBMv2x99fOWWjR8Xp64NKsGZXiRqiqeNZB1JubBKF1QO/pSVsvIczPhYgE6xzfGSf14uku9fZqg0KK1ICFFomCsF1Mkhd2hu4nlmZl+igUKqTHSMUyvyJ0OYtesvR+dAUF1vXb99aQeAwfyH/iFSJCAeBfIDKQhSOryLDT/evbC9xXhGVmeh7AhhCtEiMd6HEpx/Bn/NNUEcbiusJwS7NYpqc3q5wVFS/shCYFWzKa2bH9naokHL1ks8d9ME2j0hlOvl09zkQ8Mb2Sufwj30i2EmGJxSade8x7KDIV7O/UygPytaLjjEiVdlgQFB4ueLOw7a9mLxzXyyPMSdNYEsKvD8sSKr6LjZolHdz1xy1VyprOU6tSlqTEBAPS0qeVCj3yuRmUIxZkYmvOMoJSqsmvzy4io1Ax77nPjPWE7oOLHXZzBwrJ7YjOwvKYKBgfOD8Y2uncr30="; }
    /**
     * Returns a second constant opaque string, also handed back as is; like the others, it needs
     * no setup call first.
     */
    public static String getFeature() { return "VZWtWOSPo/lrzbtJE5S4JcJFbNLp5WCynaJOd0Fz7Kp/ZdcOnNU5fwwAN/fwifYJz7ieXhX+qKDujzMSkvOOPnX87OjD0a8LeT0fmObmt5zr/8Eb+yry5+cBGQ9UTUimZWGvnVZuR1P5XjOEzbvVnML9N1cEFTgUTV3o+l0/0z1epgMDTll5P6vI2QeQRX69kQUKI9O/LKYE1306fyw8WRC+CxihLPI8t8oKPe8HhE97UmAUUSWaThSHc7wi+Qs7LbOIXAALoqAddbYEAYo8sbVGn8fpftNFJ6QemEw8PqFZ6UVxKEvui9p+65TqOb5wcH0KUyV5JZaILUWxaiFenaBL/QAB8BRfAjIvEuFGmG8qp+lZ5hdFmWsnSOYPMVeH6LwPi/oqekeSgbXGBmNu7kGc3Ibopl108zZpSDvAxS4mqJ/Z7+4S9sW4o5dKQoWLTKMgLgE50T5YKasap/IBKutnLGL2YJe/Yv9uz6IMNFFv4DkkGRktyTL2nJk9I8KGVKWgzgyMWne0FWTDpc1GBlGfOEtdEKrJhBcjUtScfAHsTKij8cVRp7uib71xsuO20xRqLZqImuwpI63U4p8pZj8qQKF8MHD/0Ed26ewie6MbEQ3uwpzt4A4QFZil9JOOG9jiLpaM5+itVzju2ak5nNPDXbH+GJ8+mSMMKrbZI7wRVafYey8vehpZw8ZrklFNi8vgj0y7iGXvxW8lg6KOdk9ueBWUdPnVwZUeMgf+p3DauEaUyopMxTFYSA+qC9DMWbkk61EUqppBkZn/+hgPpbIw2jXUGl2TEWpmYgmfe6DfJ7ch7H4F0v+614zH8C9rBpRi6J/y2W+lGiMmvg+shj9vfTsmtBT64uVW/z+QyN6asdC5z01VSoahGzlBs7abseLrUQBWcV3sfdekBWNPTb0HrFPXVCYt"; }
    /** public rsa key */
    public static String getPublicRsaKey() { return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDYNIo+XllHaGNVk4X1LVQrwhVWyPSXwzOs6rk7bx73ZhDr5Qz3HEWFsIvN4IPRgbRk3bs7MWvxDP+81rzsh8xo+iWI9ye5OWCLlpD1KNqCzOpdY3q5Kffxs3Bqp8mgmkchWtr5+1A27q5OlAgm/SVsS9sQySb2sKjMtjGU3eYxNwIDAQAB"; }
}
