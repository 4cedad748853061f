/*
 * Serializable holder that pairs one SyjPreMoneyModel with a command_id string, exposed through
 * plain getters and setters.
 */
package com.calnotor.business.model;

import java.io.Serializable;

public class SyjPreMoneyOut implements Serializable {
  private  SyjPreMoneyModel syjPreMoneyModel;

  public SyjPreMoneyModel getSyjPreMoneyModel() {
    return syjPreMoneyModel;
  }

  public void setSyjPreMoneyModel(SyjPreMoneyModel syjPreMoneyModel) {
    this.syjPreMoneyModel = syjPreMoneyModel;
  }

  public String getCommand_id() {
    return command_id;
  }

  public void setCommand_id(String command_id) {
    this.command_id = command_id;
  }

  private String command_id;
}
