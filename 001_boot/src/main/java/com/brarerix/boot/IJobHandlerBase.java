package com.brarerix.boot;

import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.IJobHandler;

/**
 * 使用此抽象基类来定义单个任务结点
 *
 */
public abstract class IJobHandlerBase extends IJobHandler {

    /**
     * 返回此Job功能描述
     * @param param 执行传入参数
     * @return 描述
     */
    public abstract String jobDescribe(String param);

    /**
     * 返回此Job参数描述
     */
    public abstract String jobParamExample();

    /**
     * 此Job定义建议表达式
     */
    public abstract String jobCronSuggestion();

    /**
     *  开始执行 Job
     *
     * @param param 调度平台传入并指定用途的参数
     */
    public abstract ReturnT<String> onExecute(String param) throws Exception;

    /**
     * Job 初始化。子类可以重写，以达到自定义初始化目的。
     * XXLJOB内部会调用此方法完成初始化。
     */
    protected void onInit(){};

    /**
     * Job 资源回收。子类可以重写，以达到自定义资源回收目的。
     * XXLJOB内部回调此方法完成资源回收。
     */
    protected void onDestroy(){};

    /**
     * 任务执行之前调用此方法
     * 在此方法内输出的日志都可以在XXLJOB平台的所绑定的任务中捕捉到
     * @param param 传入参数
     */
    protected  void executeBeforeDone(String param){

    }

    /**
     * 任务执行成功之后调用此方法
     * 在此方法内输出的日志都可以在XXLJOB平台的所绑定的任务中捕捉到
     * @param param 传入参数
     */
    protected  void executeAfterDone(String param){

    }

    /**
     * 任务执行异常之后调用此方法，随后异常会被重新抛出
     * 在此方法内输出的日志都可以在XXLJOB平台的所绑定的任务中捕捉到
     * @param param 传入参数
     * @param ex 捕获的异常
     */
    protected  void executeException(String param,Exception ex){

    }

    @Override
    public  ReturnT<String> execute(String param) throws Exception {
        // This runs outside the try, so if it throws, onExecute and executeException are both
        // skipped and the exception goes straight to the caller.
        this.executeBeforeDone(param);
        ReturnT<String> resp = null;

        // A throw from executeAfterDone also lands in the catch, so executeException can run even
        // though onExecute succeeded.
        try{
            resp = this.onExecute(param);
            this.executeAfterDone(param);
        }catch (Exception ex){
            this.executeException(param,ex);
            // The same exception is rethrown after the hook, so the hook cannot swallow a failure.
            throw ex;
        }
        // This is whatever onExecute returned, including null.
        return resp;
    }

    @Override
    public void init() {
        onInit();
    }

    @Override
    public void destroy() {
        onDestroy();
    }
}
