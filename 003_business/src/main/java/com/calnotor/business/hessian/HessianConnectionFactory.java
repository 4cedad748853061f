/*
 * Contract for opening a HessianConnection to a URL, with a setter that hands the implementation
 * its HessianProxyFactory.
 */
package com.calnotor.business.hessian;

import com.caucho.hessian.client.HessianConnection;
import com.caucho.hessian.client.HessianProxyFactory;

import java.io.IOException;
import java.net.URL;

public interface HessianConnectionFactory {
    public void setHessianProxyFactory(HessianProxyFactory factory);

    public HessianConnection open(URL url) throws IOException;
}
