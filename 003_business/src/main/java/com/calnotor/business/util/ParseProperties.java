/*
 * Loads payment and service settings from .properties files, each found by appending a fixed file
 * name to the given directory path, or, for process settings, from the classpath. Every method
 * opens, loads, closes and returns; any exception is logged and turned into a null result, except
 * in Parseo, which returns its Properties object. The declared FileNotFoundException never leaves
 * these methods, because each catch takes every Exception.
 */
package com.calnotor.business.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParseProperties {

	private static Logger logger = LoggerFactory.getLogger(ParseProperties.class);

	/**
	 * Joins four keys as partnerNo-partnerKey-agentId-sendFlag; a missing key appears as the text
	 * null, e.g. "P1-K1-null-0".
	 */
	public String Parse(String path) throws FileNotFoundException {
		InputStream in = null;
		StringBuffer sb = new StringBuffer();
		try {
			in = new BufferedInputStream(new FileInputStream(path+"/AliPayConfig.properties"));
			Properties p = new Properties();
			p.load(in);
			sb.append(p.getProperty("partnerNo"));
			sb.append("-");
			sb.append(p.getProperty("partnerKey"));
			sb.append("-");
			sb.append(p.getProperty("agentId"));
			sb.append("-");
			sb.append(p.getProperty("sendFlag"));
			in.close();
			return sb.toString();
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return null;
		}
		
	}

	/**
	 * Never returns null: on failure the caller gets an empty or partly loaded Properties, so
	 * absent keys must be handled by the caller.
	 */
	public Properties Parseo(String path)throws FileNotFoundException {
		InputStream in = null;
		StringBuffer sb = new StringBuffer();
		Properties p = new Properties();
		try {
			in = new BufferedInputStream(new FileInputStream(path+"/AliPayOConfig.properties"));
			p.load(in);
			in.close();
			return p;
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return p;
		}

	}

	/**
	 * Static, unlike the instance readers, so it needs no ParseProperties object; OpmParse works
	 * the same way for its own file.
	 */
	public static Properties WXParse(String path) throws FileNotFoundException {
		InputStream in=null;
		Map<String,Object> map=new HashMap<>();
		try {
			in=new BufferedInputStream(new FileInputStream(path+"/WXPayConfig.properties"));
			Properties p=new Properties();
			p.load(in);
			in.close();
			return p;
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return null;
		}

	}

	public static Properties OpmParse(String path) throws FileNotFoundException {
		InputStream in=null;
		Map<String,Object> map=new HashMap<>();
		try {
			in=new BufferedInputStream(new FileInputStream(path+"/OpmConfig.properties"));
			Properties p=new Properties();
			p.load(in);
			in.close();
			return p;
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return null;
		}

	}

	public String ParseKey(String path) throws FileNotFoundException {
		InputStream in = null;
		StringBuffer sb = new StringBuffer();
		try {
			in = new BufferedInputStream(new FileInputStream(path+"/key.properties"));
			Properties p = new Properties();
			p.load(in);
			// A missing key yields the four-letter string null rather than a null result.
			sb.append(p.getProperty("key"));
			in.close();
			return sb.toString();
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return null;
		}

	}


	public Properties ParseHttpParams(String path) throws FileNotFoundException {
		InputStream in = null;
		StringBuffer sb = new StringBuffer();
		try {
			in = new BufferedInputStream(new FileInputStream(path+"/httpparams.properties"));
			Properties p = new Properties();
			p.load(in);
			in.close();
			return p;
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return null;
		} 

	}

	public Properties Parseprocess(String path) throws FileNotFoundException {
		InputStream in = null;
		StringBuffer sb = new StringBuffer();
		try {
			// Resolved from the classpath root, not the file system; a missing resource gives a
			// null stream, so load throws and the method returns null.
			in=getClass().getClassLoader().getResourceAsStream(path+"/process.properties");
			Properties p = new Properties();
			p.load(in);
			in.close();
			return p;
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return null;
		}

	}
}
