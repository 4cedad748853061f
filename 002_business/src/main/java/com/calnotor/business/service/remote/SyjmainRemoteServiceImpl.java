/*
 * Exposes till (Syjmain) record operations and the clearing, reporting, sync and temporary-pay
 * actions of a remote interface, each handed to the injected SyjMainSaleBS, whose result is
 * returned as is. The model-based update and lookup methods and the two payin detail queries are
 * plain pass-throughs. Every method taking a ServiceSession and a JSONObject first calls
 * ThreadContextUtils.setLogFlag with that parameter and then clears it in a finally block. The
 * flag is therefore set only for the duration of one delegate call and is gone whether that call
 * returns or throws.
 */
package com.calnotor.business.service.remote;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.annotation.HessianService;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.SyjMainRemoteService;
import com.calnotor.business.service.SyjMainSaleBS;
import com.calnotor.business.util.ThreadContextUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@HessianService(value = "/syjMainRemoteService.do", interf = SyjMainRemoteService.class)
@Service
public class SyjmainRemoteServiceImpl implements SyjMainRemoteService {
    private static final Logger log = LoggerFactory.getLogger(SyjmainRemoteServiceImpl.class);

    /**
     * Named the same as its type; Java resolves SyjMainSaleBS.method calls below to this injected
     * field, not to static methods.
     */
    @Autowired
    private SyjMainSaleBS SyjMainSaleBS;
    /**
     * Used by every session-taking method to set the log flag from its JSON parameter and clear it
     * afterwards.
     */
    @Autowired
    private ThreadContextUtils threadContextUtils;
    
    
    @Override
   	public boolean updateByMKTAndSYJH(Syjmain syjMainModel) {
       		return SyjMainSaleBS.updateByMKTAndSYJH(syjMainModel);
   	}

    /**
     * Converts the JSON parameters into a Syjmain with fastjson, then runs the same lookup that
     * selectOneByMKTAndSYJ runs on a ready-made model.
     */
    @Override
    public Syjmain getSyj(JSONObject param) {
        // erpCode, mkt, syjh of the till, as selectOneByMKTAndSYJ takes them
        return SyjMainSaleBS.selectOneByMKTAndSYJ(JSON.toJavaObject(param, Syjmain.class));
    }

    @Override
    public boolean updateSyjmain(Syjmain syjMainModel) {
        return SyjMainSaleBS.updateSyjmain(syjMainModel);
    }

    @Override
    public Syjmain selectOneByMKTAndSYJ(Syjmain syjMainModel) {
        return SyjMainSaleBS.selectOneByMKTAndSYJ(syjMainModel);
    }

    /**
     * setLogFlag sits inside the try, so clear runs even if setting the flag fails; the same
     * set-then-clear shape repeats in every method below that takes a session.
     */
    @Override
	public RespBase cgallPosClearByMan(ServiceSession session, JSONObject param) {
		try {
			threadContextUtils.setLogFlag(param);
			return SyjMainSaleBS.cgallPosClearByMan(session, param);
		} finally {
			threadContextUtils.clear();
		}
	}

    @Override
    public RespBase allPosClearBymanIDC(ServiceSession session, JSONObject param) {
        try {
            threadContextUtils.setLogFlag(param);
            return SyjMainSaleBS.allPosClearBymanIDC(session, param);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
	public RespBase cgposClear(ServiceSession session, JSONObject param) {
		try {
			threadContextUtils.setLogFlag(param);
			return SyjMainSaleBS.cgposClear(session, param);
		} finally {
			threadContextUtils.clear();
		}
	}

    @Override
	public RespBase posClearCore(ServiceSession session, JSONObject param) {
		try {
			threadContextUtils.setLogFlag(param);
			return SyjMainSaleBS.posClearCore(session, param);
		} finally {
			threadContextUtils.clear();
		}
	}

    @Override
    public RespBase syncLocalDatabase(ServiceSession session, JSONObject param) {
        try {
            threadContextUtils.setLogFlag(param);
            return SyjMainSaleBS.syncLocalDatabase(session, param);
        } finally {
            threadContextUtils.clear();
        }
    }

    /**
     * Unlike the session-taking methods, these two map queries set no log flag and return the
     * delegate's list of rows untouched.
     */
    @Override
	public List<Map<String, Object>> getPayindetail01(Map<String, Object> param) {
		return SyjMainSaleBS.getPayindetail01(param);
	}
   	
    @Override
	public List<Map<String, Object>> getPayindetail02(Map<String, Object> param) {
		return SyjMainSaleBS.getPayindetail02(param);
	}
    
    @Override
	public RespBase posSaleReport(ServiceSession session, JSONObject param) {
		try {
			threadContextUtils.setLogFlag(param);
			return SyjMainSaleBS.posSaleReport(session, param);
		} finally {
			threadContextUtils.clear();
		}

	}

    @Override
	public RespBase synchronizDataOnline(ServiceSession session, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return SyjMainSaleBS.synchronizDataOnline(session, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
   

	}



	/**
	 * Declared to throw Exception, so checked failures from the delegate reach the caller, after
	 * the finally block has cleared the flag.
	 */
	@Override
	public RespBase TemporaryPay(ServiceSession session, JSONObject paramsObject) throws Exception {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return SyjMainSaleBS.TemporaryPay(session, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
	}

    @Override
    public RespBase syTemporaryPay(ServiceSession session, JSONObject paramsObject) {
        try {
            threadContextUtils.setLogFlag(paramsObject);
            return SyjMainSaleBS.syTemporaryPay(session, paramsObject);
        } finally {
            threadContextUtils.clear();
        }
    }

    @Override
	public RespBase cgposClearByMan(ServiceSession session, JSONObject param) {
		try {
			threadContextUtils.setLogFlag(param);
			return SyjMainSaleBS.cgposClearByMan(session, param);
		} finally {
			threadContextUtils.clear();
		}
	}

	@Override
	public RespBase posClearBymanIDC(ServiceSession session, JSONObject param) {
		try {
			threadContextUtils.setLogFlag(param);
			return SyjMainSaleBS.posClearBymanIDC(session, param);
		} finally {
			threadContextUtils.clear();
		}
	}
	   
    @Override
    public RespBase posClearReport(ServiceSession session, JSONObject paramsObject) {
        try {
			threadContextUtils.setLogFlag(paramsObject);
			return SyjMainSaleBS.posClearReport(session, paramsObject);
		} finally {
			threadContextUtils.clear();
		}
        
    }

	/**
	 * Last of the report calls; it only wraps the delegate with the same set-and-clear of the log
	 * flag as the others.
	 */
	@Override
	public RespBase posClearByManReport(ServiceSession session, JSONObject paramsObject) {
		try {
			threadContextUtils.setLogFlag(paramsObject);
			return SyjMainSaleBS.posClearByManReport(session, paramsObject);
		} finally {
			threadContextUtils.clear();
		}

	}
}
