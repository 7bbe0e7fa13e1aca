/*
 * Sends a byte array, a server file or an input stream to the HTTP response as a file attachment.
 * Every path sets the content type from mime and a Content-Disposition attachment header carrying
 * the file name, then writes to the response output stream. downloadInputStream picks a path by
 * stream type: a FileInputStream is copied block by block, and any other stream is buffered in
 * memory and handed to downloadBytes. downloadInputStreamByTempfile copies the stream to a file in
 * a fresh temporary subdirectory and then sends it through downloadFile. The autoCloseInputStream
 * flag decides whether the stream methods close the caller's stream once it has been sent.
 */
package com.bralalio.j2ee.servlet.download;

import com.bralalio.j2ee.util.ConfigurationUtil;
import com.bralalio.j2ee.util.FileUtil;
import com.bralalio.j2ee.util.UUID;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>标题: DownloadResponse</p>
 * <p>描述: 下载处理对象，响应下载请求</p>
 * <p>类型: Class</p>
 * <p>继承: Object</p>
 * <p>实现接口: Serializable</p>
 */
public class DownloadResponse implements Serializable{

  /**Servlet上下文*/
  private ServletContext m_context = null;

  /**用于该下载流响应的输出*/
  private HttpServletResponse m_response = null;

  /**下载块的大小*/
  private int m_blockSize = 0xffff;

  /**下载文件的名称*/
  private String m_fileName = null;

  /**设置下载类型*/
  private String mime = "application/x-msdownload";

  /**标志下载应答器是否被实例化*/
  private boolean initialized = false;
  /**
   * Defaults to true; when true, downloadFileInputStream, downloadInputStreamByBytesArray and
   * downloadInputStreamByTempfile close the stream they were given; set false to keep the stream
   * open for the caller.
   */
  private boolean autoCloseInputStream = true;

  /**
   * The context is used only by downloadFile, to resolve a path that does not exist on disk as
   * given.
   */
  public DownloadResponse(ServletContext context,HttpServletResponse response){
    this.m_context = context;
    this.m_response = response;
  }

  /**
   * Without a context, downloadFile checks filePath only as given, so a web-relative path fails
   * with the "file does not exist" error.
   */
  public DownloadResponse(HttpServletResponse response){
    this.m_response = response;
  }

  /**
   * The mime given here replaces application/x-msdownload for every download made through this
   * instance.
   */
  public DownloadResponse(ServletContext context,HttpServletResponse response,String mime){
    this(context,response);
    this.mime = mime;
  }

  public DownloadResponse(HttpServletResponse response,String mime){
    this(response);
    this.mime = mime;
  }

  /**
   * 下载来自程序的指定字节数组
   * @param bytes
   * @param fileName
   * @throws java.io.IOException
   * @throws javax.servlet.ServletException
   */
  public void downloadBytes(byte[] bytes,String fileName)throws IOException,ServletException{
    if(m_response==null){
      throw new ServletException("没有传入ServletResponse对象！");
    }
    if(bytes!=null){
      if(fileName==null || fileName.equals("")){
        throw new ServletException("文件名不能为空！");
      }
      else{
        m_response.setContentType(mime);
        // Only this path sets Content-Length, because the full size is known before writing; the
        // file and stream paths leave it unset.
        m_response.setContentLength(bytes.length);
        // The file name is encoded in the platform default charset, and each resulting byte is
        // read back as one ISO-8859-1 char, so the header carries those raw bytes unchanged.
        m_response.setHeader("Content-Disposition", new StringBuffer("attachment;")
          .append(" filename=")
          .append(new String(fileName.getBytes(), "8859_1"))
          .toString());
        m_response.getOutputStream().write(bytes);
      }
    }
    else{
      throw new ServletException("字节数组不能为空！");
    }
  }

  /**
   * 下载来自服务端指定路径的文件
   * @param filePath java.lang.String
   * @throws javax.servlet.ServletException
   * @throws java.io.IOException
   */
  public void downloadFile(String filePath)throws ServletException,IOException{
    this.downloadFile(filePath,null);
  }

  /**
   * 下载来自服务端指定路径的文件,并给于指定的文件名
   * @param filePath java.lang.String
   * @param fileName java.lang.String
   */
  public void downloadFile(String filePath,String fileName)throws ServletException,IOException{
    // Resolution order is the path as given first, then the context's real path, so "/files/a.txt"
    // that is missing on disk is looked up under the web application root.
    File file = new File(filePath);
    if(!file.exists()){
      if(this.m_context==null){
        file = new File(filePath);
      }else{
        file = new File(this.m_context.getRealPath(filePath));
      }
      if(!file.exists()){
        throw new IOException("指定文件不存在！");
      }
    }
    if(!file.canRead()){
      throw new IOException("无权读取指定文件！");
    }
    // An empty or null name falls back to the resolved file's last path component, e.g.
    // "report.pdf".
    if(fileName==null || fileName.equals("")){
      fileName = file.getName();
    }

    m_response.setContentType(mime);
    m_response.setHeader("Content-Disposition", new StringBuffer("attachment;")
        .append(" filename=").append(new String(fileName.getBytes(),"8859_1")).toString());

    ServletOutputStream os = m_response.getOutputStream();

    // The loop stops once the bytes counted reach the length measured before the copy; each read
    // takes at most m_blockSize (65535) bytes, so a 150000-byte file goes out as 65535 + 65535 +
    // 18930.
    long length = file.length();
    int byteStreamNumber = 0;
    FileInputStream fis = new FileInputStream(file);
    try{
      byte[] bufferBlock = new byte[this.m_blockSize];
      while(byteStreamNumber<length){
        int readByteStreamNum = fis.read(bufferBlock,0,this.m_blockSize);
        byteStreamNumber += readByteStreamNum;
        os.write(bufferBlock,0,readByteStreamNum);
      }
    }
    finally{
      // The file stream is closed even when a write fails; the response stream is not closed here.
      fis.close();
    }
  }

  /**
   * 下载InputStream数据流，
   * FileInputStream按块直接输出，其他流先读入字节数组再输出
   * @param is
   * @param fileName
   */
  public void downloadInputStream(InputStream is,String fileName)throws IOException,ServletException{
    // FileInputStream sources are streamed block by block; any other stream is read fully into
    // memory first.
     if (is instanceof FileInputStream) {
       this.downloadFileInputStream(is, fileName);
     }
     else {
       this.downloadInputStreamByBytesArray(is, fileName);
    }
  }

  /**
   * 通过一个临时文件下载该InputStream数据流
   * @param is
   * @param fileName
   * @throws java.io.IOException
   * @throws javax.servlet.ServletException
   */
  public void downloadInputStreamByTempfile(InputStream is,String fileName)throws IOException,ServletException{

    // The file is written to <uploadTempPath>/<uuid>/<fileName>; the per-call UUID subdirectory
    // keeps concurrent downloads that share a file name apart.
    String tempFilePath = ConfigurationUtil.getInstance().getUploadTempPath();
    String tempRandom = new UUID().toString();
    String path = tempFilePath + File.separator + tempRandom;
    File tempFilePathFile = new File(path);
    tempFilePathFile.mkdir();
    String tempFilePathName = path + File.separator + fileName;
    File tempFile = new File(tempFilePathName);
    // A file name that escapes the subdirectory, e.g. "../x", resolves to a canonical path outside
    // <uuid>/, so the empty subdirectory is deleted and the call fails before anything is copied.
    if(!tempFile.getCanonicalPath().startsWith(tempFilePathFile.getCanonicalPath() + File.separator)){
      tempFilePathFile.delete();
      throw new IOException("文件名无效！");
    }
    // The subdirectory is removed after the file has been sent, or after the copy or the download
    // failed. A removal failure is printed, not thrown, so it does not fail a download that
    // already finished.
    try{
      FileUtil.copy(is,tempFile);
      // The caller's fileName is passed on so the header shows it rather than anything derived
      // from the temporary path.
      this.downloadFile(tempFilePathName,fileName);
    }
    finally{
      try{
        FileUtil.rmdirs(new File(path));
      }
      catch(Exception e){
        System.out.println(e.toString());
      }
      if(this.getAutoCloseDownloadInputSream()){
          is.close();
      }
    }
  }


  /**
   * 按块读取该数据流并直接写入响应输出
   * @param is
   * @param fileName
   * @throws java.io.IOException
   * @throws javax.servlet.ServletException
   */
  public void downloadFileInputStream(InputStream is,String fileName)throws IOException,ServletException{
    m_response.setContentType(mime);
    m_response.setHeader("Content-Disposition", new StringBuffer("attachment;")
      .append(" filename=").append(new String(fileName.getBytes(),"8859_1")).toString());
    ServletOutputStream os = m_response.getOutputStream();
    byte[] bytes = new byte[this.m_blockSize];
    int i =0;
    // Copying stops at the first read that returns 0 or -1.
    while((i = is.read(bytes))>0){
      os.write(bytes,0,i);
    }
    if(this.getAutoCloseDownloadInputSream()){
        is.close();
    }
  }

  /**
   * Reads the whole stream one byte at a time into memory so that downloadBytes can set
   * Content-Length; memory use grows with the stream size.
   */
  public void downloadInputStreamByBytesArray(InputStream is,String fileName)throws IOException,ServletException{
    BufferedInputStream bin = new BufferedInputStream(is);
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    BufferedOutputStream bout1 = new BufferedOutputStream(bout);
    int iValue = -1;
    while((iValue = bin.read())!=-1){
      bout1.write(iValue);
    }
    // Flushing bout1 moves the bytes still held in its buffer (up to 8192 by default) into bout;
    // without it, the tail of the content would be missing from toByteArray.
    bout1.flush();
    bout.flush();

    this.downloadBytes(bout.toByteArray(),fileName);
    bout.close();
    bout1.close();
    // Closing the buffer would close the caller's stream too, so it is closed only with that stream.
    if(this.getAutoCloseDownloadInputSream()){
        bin.close();
        is.close();
    }
  }

  public void setAutoCloseDownloadInputStream(boolean f_isAutoCloseDownloadInputStream){
    this.autoCloseInputStream = f_isAutoCloseDownloadInputStream;
  }

  public boolean getAutoCloseDownloadInputSream(){
    return this.autoCloseInputStream;
  }
}
