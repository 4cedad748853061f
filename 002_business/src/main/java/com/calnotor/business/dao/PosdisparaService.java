package com.calnotor.business.dao;

import com.calnotor.business.model.Posdispara;

public interface PosdisparaService extends InitBaseService<Posdispara> {
}
