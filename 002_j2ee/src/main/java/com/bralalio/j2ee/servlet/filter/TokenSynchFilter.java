/*
 * Blocks repeated form submissions within the package's own filter chain. A request without the
 * _j2ee_token_key parameter passes unchecked. Otherwise the parameter is compared with the session
 * value; on a match, or when the session holds none yet, the session value is replaced and the
 * chain continues. On a mismatch, a Message with code 40 is shown and the chain stops.
 */
package com.bralalio.j2ee.servlet.filter;

import com.bralalio.j2ee.message.Message;
import com.bralalio.j2ee.message.MessageException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>标题: TokenSynchFilter</p>
 * <p>描述: 该类用于处理多次重复提交的问题，
 *           只有请求中带有Token参数时才进行校验 </p>
 * <p>类型: Class</p>
 * <p>继承: FilterBase</p>
 * <p>实现接口: Filter</p>
 */
public class TokenSynchFilter extends FilterBase{

  /**用于Token记录的键值*/
  private static final String TOKEN_KEY = "_j2ee_token_key";

  public void doFilter(HttpServletRequest request,HttpServletResponse response,FilterChain chain)throws FilterException{
    if(this.isTokenValid(request)){
      chain.doFilter(request,response);
    }
    else{
      // The chain is not continued, so no later filter runs for a rejected request.
      Message msg = new Message(40,"错误","不能重复提交");
      msg.init(request,response);
      try{
        msg.show();
      }catch(MessageException me){
        me.fillInStackTrace();
        // A failure to show the message is rethrown as a FilterException, with the
        // MessageException as its cause.
        throw new FilterException(me);
      }
    }
  }

  private boolean isTokenValid(HttpServletRequest request){

    String token = request.getParameter(TOKEN_KEY);
    if(token==null){
      return true;
    }
    // The check and the replacement run under one lock, so two requests with the same token cannot
    // both pass.
    synchronized(TokenSynchFilter.class){
      String sessionToken = (String)request.getSession(true).getAttribute(TOKEN_KEY);
      if(sessionToken==null){
        // When the session has no token yet, any submitted value is accepted and a fresh token is
        // stored.
        token = this.generationToken(request);
        request.getSession(true).setAttribute(TOKEN_KEY,token);
        return true;
      }
      if(token.equals(sessionToken)){
        String newToken = this.generationToken(request);
        request.getSession(true).setAttribute(TOKEN_KEY,newToken);
        return true;
      }
      return false;
    }
  }

  public  String generationToken(HttpServletRequest request){
    // The token is the current time in milliseconds, written as a decimal string.
    return new Long(System.currentTimeMillis()).toString();
  }
}
