/*
 * Request model with a list of MealInfoForChoice entries, a switch type and an addModel string.
 */
package com.calnotor.business.javaPos.struct.request;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.javaPos.struct.AbstractInModel;
import com.calnotor.business.javaPos.struct.MealInfoForChoice;

import java.util.List;

public class ChoiceMealGoodsIn extends AbstractInModel {
    private static final long serialVersionUID = 1L;

    private List<MealInfoForChoice> choice;

    /**
     * type defaults to "1", so a request that never sets it uses the first mode listed in the
     * inline note. The field is a free string, and any other value is stored as given.
     */
    private String type = "1";//1：统一商品之间切换 2:子商品之间切换

    /**
     * addModel has no default and stays null until set.
     */
    private String addModel;

    public String getAddModel() {
        return addModel;
    }

    public void setAddModel(String addModel) {
        this.addModel = addModel;
    }

    public List<MealInfoForChoice> getChoice() {
        return choice;
    }

    public void setChoice(List<MealInfoForChoice> choice) {
        this.choice = choice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public AbstractInModel transfer(JSONObject jsonParams) {
        return null;
    }
}
