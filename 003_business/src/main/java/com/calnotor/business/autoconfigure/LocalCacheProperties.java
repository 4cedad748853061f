/*
 * Spring component holding one boolean flag, aaaa, which starts as false and is read and written
 * only through its getter and setter.
 */
package com.calnotor.business.autoconfigure;

import org.springframework.stereotype.Component;

@Component
public class LocalCacheProperties {

    private boolean aaaa;

    public boolean isAaaa() {
        return aaaa;
    }

    public void setAaaa(boolean aaaa) {
        this.aaaa = aaaa;
    }

}
