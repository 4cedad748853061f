/*
 * Supplies the promotion and discount service objects for the business layer. A caller gets an
 * instance through getDefault, optionally naming a module, and then asks it for services through
 * its create methods. The base class returns new plain instances and holds no state, while a
 * module class loaded by name can override those methods.
 */
package com.calnotor.business.ref;

import com.calnotor.business.out.PromotionApi;
import com.calnotor.business.out.PromotionOutApi;
import com.calnotor.business.service.impl.ManualDiscountApi;
import com.calnotor.business.service.impl.PromotionBaseServiceApi;
import com.calnotor.business.service.impl.PromotionCentreServiceApi;
import com.calnotor.business.service.impl.PromotionOfMssServiceApi;

public class PopCustomLocalize {


    public static PopCustomLocalize getDefault() {
        return new PopCustomLocalize();
    }

    /**
     * A null or empty module gives the base class; any other value is resolved by reflection and
     * may yield null.
     */
    public static PopCustomLocalize getDefault(String module) {
        if(null == module || "".equals(module)) {
            return new PopCustomLocalize();
        }
        return createCustomLocalize(module);
    }

    public static PopCustomLocalize createCustomLocalize(String module) {
        try {
            StringBuffer className = new StringBuffer();
            className.append("com.calnotor.business.localize.");
            className.append(module);
            className.append(".");
            className.append(module);
            className.append("_PopCustomLocalize");
            // For module "abc" the name built is
            // com.calnotor.business.localize.abc.abc_PopCustomLocalize. If loading, creating or
            // casting fails, the stack trace is printed and null is returned rather than an
            // exception.
            Class cl = Class.forName(className.toString());
            return (PopCustomLocalize)cl.newInstance();
        } catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public PromotionBaseServiceApi createPromotionBaseServiceApi() {
        return new PromotionBaseServiceApi();
    }

    public ManualDiscountApi createManualDiscountApi() {
        return new ManualDiscountApi();
    }

    public PromotionCentreServiceApi createPromotionCentreServiceApi() {
        return new PromotionCentreServiceApi();
    }

    public PromotionOfMssServiceApi createPromotionOfMssServiceApi() {
        return new PromotionOfMssServiceApi();
    }

    public PromotionApi createPromotionApi() {
        return new PromotionApi();
    }

    public PromotionOutApi createPromotionOutApi() {
        return new PromotionOutApi();
    }
}
