package com.calnotor.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.Code;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syjmain;
import com.calnotor.business.service.InitializationRemoteService;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Pay server started on a random port; jobs are called over Hessian as a till would. */
@SpringBootTest(classes = PosPayApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class PayServerTestBase {

    /**
     * The shop of every order, Redis key and platform device id in these tests.
     */
    static final String SHOP = "T012";

    @LocalServerPort
    int port;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Autowired
    com.calnotor.business.util.RedisUtil redisUtil;

    final ServiceSession session = new ServiceSession();

    /** the terminal's settings as initialization leaves them in Redis (syspara, paymode, syjmain ...) */
    void terminalSettings(String terminal, JSONObject mode) {
        // An empty syspara is added when the caller gives none.
        if (!mode.containsKey("syspara")) {
            mode.put("syspara", new com.alibaba.fastjson.JSONArray());
        }
        // One entry per shop and terminal: tests sharing a terminal name would overwrite each
        // other's settings.
        redisUtil.set(com.calnotor.business.constant.RedisKey.CACHEID + SHOP + terminal, mode.toJSONString(), 120);
    }

    <T> T proxy(Class<T> type, String path) throws Exception {
        HessianProxyFactory factory = new HessianProxyFactory();
        // Method names go out with their argument types, so overloaded remote methods are told
        // apart.
        factory.setOverloadEnabled(true);
        return type.cast(factory.create(type, "http://127.0.0.1:" + port + path));
    }

    /** an order on the till's cache: shop SHOP, the given terminal, a sale ticket */
    static CacheModel order(String terminal, String ticket) {
        Order order = new Order();
        order.setShopCode(SHOP);
        order.setTerminalNo(terminal);
        order.setTerminalSno(ticket);
        order.setOrderType("1");
        // Flow number F + terminal + ticket, also set on the cache model: e.g. terminal C01,
        // ticket 9 gives FC01 9.
        order.setFlowNo("F" + terminal + ticket);
        Syjmain syjmain = new Syjmain();
        syjmain.setMkt(SHOP);
        syjmain.setSyjh(terminal);
        CacheModel cacheModel = new CacheModel();
        cacheModel.setFlowNo(order.getFlowNo());
        cacheModel.setOrder(order);
        cacheModel.setSyjmain(syjmain);
        cacheModel.setGoodsList(new ArrayList<>());
        cacheModel.setPayments(new ArrayList<>());
        return cacheModel;
    }

    static ResqVo vo(CacheModel cacheModel, JSONObject body) {
        return ResqVo.buildReqVo(cacheModel, body);
    }

    /** a goods line of the given amount, so the order has something left to pay */
    static void goods(CacheModel cacheModel, double amount) {
        com.calnotor.business.javaPos.struct.Goods goods = new com.calnotor.business.javaPos.struct.Goods();
        goods.setQty(1);
        goods.setSalePrice(amount);
        goods.setSaleValue(amount);
        goods.setSaleAmount(amount);
        cacheModel.getGoodsList().add(goods);
    }

    /** runs stubs/FILE on PORT (java source launcher) and hands it its data by POST to URL */
    static Process startStub(String file, int port, String url, String body) throws Exception {
        // Loaded means the POST of the data is answered with 200.
        return startStub(file, port, () -> post(url, body));
    }

    /** runs stubs/FILE on PORT (java source launcher, ARGS after the port) until LOADED, the test's data handed over, holds */
    static Process startStub(String file, int port, BooleanSupplier loaded, String... args) throws Exception {
        // Runs the stub's source on this JVM's java; the path is relative to the working
        // directory, the module folder.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "../stubs/" + file, String.valueOf(port)));
        command.addAll(List.of(args));
        // The stub's output goes to the test's console.
        Process stub = new ProcessBuilder(command).inheritIO().start();
        // Polls up to 100 times at 100 ms, about 10 s. Then returns the process whether or not the
        // data was taken.
        for (int i = 0; i < 100 && !loaded.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return stub;
    }

    /** publishes ANSWER as the Initialize server's Hessian service on 127.0.0.1:PORT (0: any free port), at every path */
    static HttpServer publishInitialize(int port, InvocationHandler answer) throws IOException {
        // Every call on the service goes to ANSWER.
        Object init = Proxy.newProxyInstance(PayServerTestBase.class.getClassLoader(), new Class[] { InitializationRemoteService.class }, answer);
        HessianSkeleton skeleton = new HessianSkeleton(init, InitializationRemoteService.class);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            // Closing the exchange ends the response after each call.
            try (ex) {
                // Length 0 sends the reply chunked, since the Hessian answer's size is not known
                // before it is written.
                ex.sendResponseHeaders(200, 0);
                skeleton.invoke(ex.getRequestBody(), ex.getResponseBody());
            } catch (Exception e) {
                // The handler may throw only IOException.
                throw new IOException(e);
            }
        });
        server.start();
        return server;
    }

    /**
     * publishes on 127.0.0.1:8081 the Initialize server's getToken as it works: it registers the till (shopCode +
     * terminalNo) with appKey K1 on the KLXY platform stand-in at PLATFORM and answers the platform's token
     */
    static HttpServer publishKlxyToken(String platform) throws IOException {
        // Port 8081 must match base.hessian.url.apiInitializeRemoteService; it cannot be picked at
        // random like the stub ports.
        return publishInitialize(8081, (p, m, a) -> {
            // Only getToken is answered; any other method throws.
            if (!"getToken".equals(m.getName())) {
                throw new UnsupportedOperationException(m.getName());
            }
            // The second argument is the request's JSON body.
            JSONObject in = (JSONObject) a[1];
            // Device id is shop + terminal, e.g. T012 and MB1 give T012MB1.
            HttpURLConnection c = (HttpURLConnection) new URL(platform + "/api/v3/securities/devices/register?deviceId="
                    + in.getString("shopCode") + in.getString("terminalNo") + "&appKey=K1&rnd=" + System.currentTimeMillis()).openConnection();
            c.setRequestMethod("POST");
            try (InputStream answer = c.getInputStream()) {
                JSONObject klxy = JSON.parseObject(new String(answer.readAllBytes(), StandardCharsets.UTF_8));
                // PUB-00000 answers the body's accessToken as the token. Any other code gives 1013
                // with the platform's message.
                return "PUB-00000".equals(klxy.getString("errorCode"))
                        ? new RespBase(Code.SUCCESS, new JSONObject().fluentPut("token", klxy.getJSONObject("body").getString("accessToken")))
                        : Code.CODE_1013.getRespBase(klxy.getString("errorMessage"));
            }
        });
    }

    static int freePort() {
        // Binds port 0 for a free port, then releases it for the caller.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Any failure reads as false, so startStub keeps polling while the stub is still starting.
     */
    static boolean post(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
