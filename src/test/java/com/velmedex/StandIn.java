/*
 * Builds servlets and EJB beans outside a container for tests by reflection. servlet() and bean()
 * create instances, and inject() fills every @EJB field through bean(). That recursion shares one
 * bean per type across everything a StandIn creates. GWT RPC servlets also get a per-thread
 * request whose session attributes live in this StandIn's map. The static request() and Answer
 * build form requests and capture responses for plain servlets. Every request, session, part and
 * response is a dynamic Proxy that answers only the methods it names.
 */
package com.velmedex;

import com.google.gwt.user.server.rpc.AbstractRemoteServiceServlet;
import com.velmedex.server.ejb.connection.ConnectionLocal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

/**
 * Creates servlets as the container does: every {@code @EJB} field gets the stand-in bean of its
 * interface (one bean per interface and StandIn), and getThreadLocalRequest() answers a request
 * from 127.0.0.1.
 */
public class StandIn {

  /** The data set of the seed users. */
  public static final String DATA_SET = "planning";

  /**
   * Cache of created beans keyed by the requested type. bean() stores each one before injecting
   * it, so two beans that refer to each other get the same instances instead of recursing forever.
   */
  private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();
  /**
   * Backs every session proxy this StandIn hands out, so attributes one servlet sets are visible
   * to later servlets from the same StandIn.
   */
  private final Map<String, Object> sessionAttributes = new HashMap<String, Object>();

  public <T> T servlet(Class<T> type) {
    try {
      T servlet = type.getDeclaredConstructor().newInstance();
      inject(servlet);
      if (servlet instanceof AbstractRemoteServiceServlet) {
        // The private perThreadRequest field of AbstractRemoteServiceServlet is what
        // getThreadLocalRequest() reads.
        Field f = AbstractRemoteServiceServlet.class.getDeclaredField("perThreadRequest");
        f.setAccessible(true);
        // The request is set only on the thread that calls servlet(), so RPC methods see it only
        // when the test calls them on that same thread.
        ThreadLocal<HttpServletRequest> local = new ThreadLocal<HttpServletRequest>();
        local.set(request());
        f.set(servlet, local);
      }
      return servlet;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** The bean behind an EJB interface: class name without Local/Remote, plus "Bean". */
  @SuppressWarnings("unchecked")
  public <T> T bean(Class<T> type) {
    // A cached bean is returned as is: no second injection or @PostConstruct call.
    Object bean = beans.get(type);
    if (bean == null) {
      try {
        // Strips a trailing Local or Remote and appends Bean. For example,
        // ...connection.ConnectionLocal becomes ...connection.ConnectionBean. A concrete class is
        // instantiated directly instead.
        String name = type.getName().replaceAll("(Local|Remote)$", "") + "Bean";
        bean = type.isInterface() ? Class.forName(name).getDeclaredConstructor().newInstance()
            : type.getDeclaredConstructor().newInstance();
        // Cached before inject() so that a cycle of @EJB fields leading back to this type resolves
        // to this same instance.
        beans.put(type, bean);
        inject(bean);
        // @PostConstruct methods run only after injection, so they can use injected beans. The
        // subclass's methods run before those declared in superclasses.
        for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
          for (Method m : c.getDeclaredMethods()) {
            if (m.isAnnotationPresent(PostConstruct.class)) {
              m.setAccessible(true);
              m.invoke(bean);
            }
          }
        }
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    return (T) bean;
  }

  /** Signs a seed user in to {@link #DATA_SET} and returns the session id. */
  public String login(String login, String password) throws Exception {
    // Signs in through the cached connection bean, the same instance that is injected into the
    // servlets of this StandIn.
    return bean(ConnectionLocal.class).login(login, password, null, null, DATA_SET, null, "de", 3,
        false, null).getSessionid();
  }

  /** A form request with the parameters of a query string and, unless fileName is null, one uploaded file. */
  public static HttpServletRequest request(String query, final String fileName, final byte[] content) {
    // Each &-separated pair is split at its first '='. A pair without '=' makes substring throw,
    // so the query must not be empty.
    final Map<String, String> parameters = new HashMap<String, String>();
    for (String pair : query.split("&")) {
      parameters.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
    }
    // The Part answers getSubmittedFileName and a fresh stream over content on each getInputStream
    // call. All other methods return null.
    final Part part = (Part) Proxy.newProxyInstance(StandIn.class.getClassLoader(), new Class<?>[] {Part.class},
        (proxy, m, args) -> "getSubmittedFileName".equals(m.getName()) ? fileName
            : "getInputStream".equals(m.getName()) ? new ByteArrayInputStream(content) : null);
    // Always reports a multipart content type. getParts yields the single part only when fileName
    // is non-null, else an empty list.
    return (HttpServletRequest) Proxy.newProxyInstance(StandIn.class.getClassLoader(),
        new Class<?>[] {HttpServletRequest.class}, (proxy, m, args) -> "getParameter".equals(m.getName())
            ? parameters.get(args[0]) : "getContentType".equals(m.getName()) ? "multipart/form-data; boundary=x"
            : "getParts".equals(m.getName()) && fileName != null
            ? Collections.singletonList(part) : "getParts".equals(m.getName()) ? Collections.emptyList() : null);
  }

  /** What a plain servlet answers to its response: the status (200 unless it sends another) and the body. */
  public static final class Answer {
    /**
     * Stays 200 unless sendError is called, which stores its first argument.
     */
    public int status = 200;
    public final ByteArrayOutputStream body = new ByteArrayOutputStream();
    public final HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(
        StandIn.class.getClassLoader(), new Class<?>[] {HttpServletResponse.class}, (proxy, m, args) -> {
          if ("sendError".equals(m.getName())) {
            status = (Integer) args[0];
          }
          // Each getOutputStream call returns a new stream, but all of them write into the same
          // body. Only write(int) is overridden, and the inherited array writes go through it byte
          // by byte.
          return "getOutputStream".equals(m.getName()) ? new ServletOutputStream() {
            @Override
            public void write(int b) {
              body.write(b);
            }

            @Override
            public boolean isReady() {
              return true;
            }

            @Override
            public void setWriteListener(WriteListener listener) {
            }
          } : null;
        });
  }

  private void inject(Object target) throws IllegalAccessException {
    for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        if (f.isAnnotationPresent(EJB.class)) {
          f.setAccessible(true);
          f.set(target, bean(f.getType()));
        }
      }
    }
  }

  /**
   * The session proxy is created anew for each servlet but stores everything in sessionAttributes.
   * setAttribute and removeAttribute return the previous value, as Map does.
   */
  private HttpServletRequest request() {
    final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {HttpSession.class}, (proxy, m, args) -> {
          switch (m.getName()) {
            case "getAttribute":
              return sessionAttributes.get(args[0]);
            case "setAttribute":
              return sessionAttributes.put((String) args[0], args[1]);
            case "removeAttribute":
              return sessionAttributes.remove(args[0]);
            case "getId":
              return "test-http-session";
            default:
              return null;
          }
        });
    return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {HttpServletRequest.class}, (proxy, m, args) -> {
          switch (m.getName()) {
            case "getRemoteAddr":
            case "getRemoteHost":
              return "127.0.0.1";
            case "getHeader":
              return "User-Agent".equalsIgnoreCase((String) args[0]) ? "Mozilla/5.0 Chrome/120" : null;
            case "getSession":
              return session;
            case "getContextPath":
              return "/PriintSuite";
            default:
              // A proxy may not return null for a primitive return type, since unboxing would
              // throw NullPointerException. So boolean, int and long methods get false or 0. Other
              // types get null.
              Class<?> r = m.getReturnType();
              return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0)
                  : r == long.class ? Long.valueOf(0) : null;
          }
        });
  }
}
