/*
 * Blocks repeated form submissions as a standard servlet Filter, using the same token check as the
 * package's own filter. A request carrying _j2ee_token_key passes when its value matches the
 * session value, or when the session has none yet, and the session value is then replaced. A
 * mismatch logs the request URL to standard output and writes an HTML page that raises a browser
 * alert instead of passing the request on. init and destroy hold no state to set up or release.
 */
package com.bralalio.j2ee.servlet.filter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>标题: TokenSynchProcessFilter</p>
 * <p>描述: 该类用于处理多次重复提交的问题，
 *           只有请求中带有Token参数时才进行校验 </p>
 * <p>类型: 过滤器</p>
 * <p>继承: no</p>
 * <p>实现接口: javax.servlet.Filter</p>
 */
public class TokenSynchProcessFilter implements javax.servlet.Filter{

  public void init(javax.servlet.FilterConfig config)throws ServletException{

  }

  public void doFilter(ServletRequest request,ServletResponse response,javax.servlet.FilterChain chain)throws IOException,ServletException{
    HttpServletRequest req = (HttpServletRequest)request;
    HttpServletResponse resp = (HttpServletResponse)response;
    // Requests without the token parameter always pass here.
    if(this.isTokenValid(req)){
      chain.doFilter(request,response);
    }
    else{
      String strUrl = req.getRequestURL().toString();
      System.out.println("Request url:" + strUrl + " is is submit repeated,operate abort!");
      // The chain is not continued, so the target resource never sees the rejected request.
      this.showError(req,resp);
    }
}

  public void destroy(){

  }

  /**用于Token记录的键值*/
  private static final String TOKEN_KEY = "_j2ee_token_key";

  private boolean isTokenValid(HttpServletRequest request){

    String token = request.getParameter(TOKEN_KEY);
    if(token==null){
      return true;
    }
    // The check and the replacement run under one lock, so two requests with the same token cannot
    // both pass.
    synchronized(TokenSynchProcessFilter.class){
      String sessionToken = (String)request.getSession(true).getAttribute(TOKEN_KEY);
      // When the session has no token yet, any submitted value is accepted and a fresh token is
      // stored.
      if(sessionToken==null){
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

  /**
   * The token is the current time in milliseconds; it becomes the value the next submission from
   * this session must carry.
   */
  public  String generationToken(HttpServletRequest request){
    return new Long(System.currentTimeMillis()).toString();
  }

  private void showError(HttpServletRequest request,HttpServletResponse response){
    PrintWriter out = null;
    try {
      // The content type with its charset is set before getWriter, so the writer encodes the
      // Chinese text as GBK.
      response.setContentType("text/html;charset=GBK");
      out = response.getWriter();
    } catch (Exception e) {
      System.out.println(e.toString());
    }

    out.println("<html>");
    out.println("<head>");
    out.println("<title>错误提示页</title>");
    out.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=GBK\">");
    out.println("</head>");
    out.println("<body>");
    // The page carries only a script alert and an empty centred div, with no link back.
    out.println("<script language=javascript>");
    out.println("alert('不允许重复提交')");
    out.println("</script>");
    out.print("<div align=center>");

    out.println("</div>");
    out.println("</body>");
    out.println("</html>");
  }
}
