/*
 * Prepares the resource web application when the servlet starts, by choosing a document root
 * directory and then initialising shared settings from files beneath it. The root is resolved
 * first because every later step builds its paths from it. The root feeds Constant and the
 * ServiceConfig ini file, and then the host and port entries of three adapter config.xml files are
 * rewritten from ServiceConfig and a properties file. ServiceConfig.init() must run before the WCM
 * URL is read, since that URL is one of its static fields.
 */
package com.mimelor.exke.resource.web.servlet;

import com.mimelor.common.config.ConfigHelper;
import com.mimelor.exke.common.util.Constant;
import com.mimelor.exke.common.util.FileUtil;
import com.mimelor.exke.common.util.LogUtil;
import com.mimelor.exke.common.util.PropertyUtil;
import com.mimelor.exke.common.util.WebUtil;
import com.mimelor.exke.common.util.XMLUtil;
import com.mimelor.exke.resource.adapter.ResourceAdapterFactory;
import com.trs.web2frame.ServiceConfig;

import java.io.File;
import java.net.URL;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.commons.lang.StringUtils;

public class InitializationServlet extends HttpServlet {
    private static final long serialVersionUID = 9139752603665660685L;

    @Override
    public void init() throws ServletException {
        try {
            ServletContext context = this.getServletContext();
            WebUtil.setContext(context);

            // oapath的获取优先级：从部署项目中获取 --> 通过固定字符串"oadoc"来约定
            String oapath = ConfigHelper.getProperty("oapath");
            // The configured path is used only if it is non-empty and already exists on disk;
            // otherwise the directory is derived from the deployment.
            if (StringUtils.isEmpty(oapath) || !FileUtil.isExists(oapath)) {
                oapath = context.getRealPath("/");
                // The webapp's real path is cut at its context name, for example
                // "/srv/webapps/app/" with name "app" gives "/srv/webapps/", then "oadoc" is
                // appended. If the name is not found, lastIndexOf returns -1 and substring throws.
                oapath = oapath.substring(0, oapath.lastIndexOf(context.getServletContextName()));
                oapath += "oadoc";
            }
            // 初始化基础信息
            Constant.init(oapath);

            // 加载业务配置文件
            ServiceConfig.INI_FILE_NAME = oapath + File.separator + ServiceConfig.INI_FILE_NAME;
            // The static file name is prefixed in place just before init(), so init() reads the
            // ini file under the root.
            ServiceConfig.init();

            // 动态修改WCM适配器配置
            URL wcmURL = new URL(ServiceConfig.WCM_HOST_URL);
            String xmlPath = oapath + File.separator + "adapterConfig" + File.separator + "wcm" + File.separator
                    + "config.xml";
            XMLUtil.readAllConfig(xmlPath, false);
            // Without an explicit port the protocol's default port is written.
            XMLUtil.set(xmlPath, "wcm.host", wcmURL.getHost() + ":"
                    + (wcmURL.getPort() == -1 ? wcmURL.getDefaultPort() : wcmURL.getPort()));

            // 读取配置文件
            Properties properties = PropertyUtil.loadProperties(Constant.CONFIG_PROPERTIES_FILE);

			// 设置ServiceConfig.PRINT_URL_INFO
			String printUrlInfo = properties.getProperty("wcm.print.url");
			// Only the exact string "true" enables printing; a missing key, "TRUE" or any other
			// value disables it.
			if ("true".equals(printUrlInfo)) {
				ServiceConfig.PRINT_URL_INFO = true;
			} else {
				ServiceConfig.PRINT_URL_INFO = false;
			}

            // The adapter implementation is chosen by the class name in the properties file.
            ResourceAdapterFactory.init(properties.getProperty("adapter.class"));

            // 动态修改EXCK适配器配置
            String exckIp = properties.getProperty("exck.ip");
            String exckPort = properties.getProperty("exck.port");
            xmlPath = oapath + File.separator + "adapterConfig" + File.separator + "exck" + File.separator
                    + "config.xml";
            XMLUtil.readAllConfig(xmlPath, false);
            XMLUtil.set(xmlPath, "exck.ip", exckIp);
            XMLUtil.set(xmlPath, "exck.port", exckPort);

            // 动态修改本体转换服务的适配器配置
            String ontologyconfirmIp = properties.getProperty("ontologyconfirm.ip");
            String ontologyconfirmPort = properties.getProperty("ontologyconfirm.port");
            xmlPath = oapath + File.separator + "adapterConfig" + File.separator + "ontologyConfirm" + File.separator
                    + "config.xml";
            XMLUtil.readAllConfig(xmlPath, false);
            XMLUtil.set(xmlPath, "ontologyConfirm.ip", ontologyconfirmIp);
            XMLUtil.set(xmlPath, "ontologyConfirm.port", ontologyconfirmPort);
        } catch (Exception e) {
            // Any failure skips every later step and fails the start.
            e.printStackTrace();
            LogUtil.error(this.getClass(), "init", e);
            // Throwing here stops the container from putting this servlet into service.
            throw new ServletException(e);
        }
    }

}
