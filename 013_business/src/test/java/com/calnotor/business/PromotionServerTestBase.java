/*
 * Shared fixture for the promotion server tests. The static centre method runs once per JVM: it
 * starts two stub processes and an in-test Hessian peer for FunctionRemoteService. It also writes
 * a patched globalinfo file to a temp directory and registers the URLs and that path as Spring
 * properties. Tests then call the server through proxy, post rules and members to the stubs, put
 * terminal settings in Redis, and build orders with order and goods.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Goods;
import com.calnotor.business.javaPos.struct.OperUser;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.service.FunctionRemoteService;
import com.calnotor.business.util.RedisUtil;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Promotion server on a random port, called over Hessian as a till would; the promotion centre is the stand-in
 * stubs/promotion-centre (started once, stopped when the JVM ends), its rules are the ones each test posts; the HD
 * platform the confirm uploads trades to is stubs/vipcrm, started the same way. The work logs the server sends the
 * Function server (posWorkLog of its globalinfo's apiFunctionRemoteService) are taken in-test into {@link #workLogs}.
 */
@SpringBootTest(classes = PosPromotionApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class PromotionServerTestBase {

    /**
     * Shop code used by both order() and the Redis key in terminalSettings, so the two must agree.
     */
    static final String SHOP = "T013";
    /**
     * null until the first centre call, and it also serves as the once-only flag for starting the
     * stubs.
     */
    static String centreUrl;
    static String hdUrl;
    static Path appPaths;
    /**
     * Unbounded and shared by all test classes in the JVM; tests tell logs apart by their syjh
     * terminal field.
     */
    static final BlockingQueue<JSONObject> workLogs = new LinkedBlockingQueue<>();

    @LocalServerPort
    int port;

    @Autowired
    RedisUtil redisUtil;

    final ServiceSession session = new ServiceSession();

    /**
     * synchronized and guarded by centreUrl because Spring may run this for each test context. The
     * properties are still registered on every call.
     */
    @DynamicPropertySource
    static synchronized void centre(DynamicPropertyRegistry registry) throws Exception {
        if (centreUrl == null) {
            // The running JVM's launcher starts each stub from source. The relative paths assume
            // the module directory is the working directory.
            String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
            Process centre = new ProcessBuilder(java, "../stubs/promotion-centre/PromotionCentreStub.java", "0")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(centre::destroy));
            // Blocks until the stub prints its first line, then drops every non-digit, so "port
            // 40123" becomes 40123. A stub that exits silently gives null and a
            // NullPointerException.
            String line = new BufferedReader(new InputStreamReader(centre.getInputStream())).readLine();
            centreUrl = "http://127.0.0.1:" + line.replaceAll("[^0-9]", "");
            Process hd = new ProcessBuilder(java, "../stubs/vipcrm/VipCrmStub.java", "0").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(hd::destroy));
            // Runs of non-digits become spaces and the first number is kept, so "port 40124 ready"
            // gives 40124.
            hdUrl = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(hd.getInputStream())).readLine()
                    .replaceAll("[^0-9]+", " ").trim().split(" ")[0];
            // Only posWorkLog is recorded, with its second argument cast to JSONObject. Every
            // method returns null, so a method with a primitive return type would fail when
            // called.
            Object function = Proxy.newProxyInstance(FunctionRemoteService.class.getClassLoader(), new Class<?>[]{FunctionRemoteService.class},
                    (p, m, a) -> {
                        if ("posWorkLog".equals(m.getName())) {
                            workLogs.add((JSONObject) a[1]);
                        }
                        return null;
                    });
            HessianSkeleton skeleton = new HessianSkeleton(function, FunctionRemoteService.class);
            HttpServer peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            peer.createContext("/apiFunctionRemoteService.do", ex -> {
                try (ex) {
                    // A length of 0 makes the response chunked, so the skeleton can write a reply
                    // of any size; the status must be sent before the body.
                    ex.sendResponseHeaders(200, 0);
                    skeleton.invoke(ex.getRequestBody(), ex.getResponseBody());
                } catch (Exception e) {
                    // HttpHandler.handle may throw only IOException, so other exceptions are
                    // wrapped.
                    throw new IOException(e);
                }
            });
            peer.start();
            appPaths = Files.createTempDirectory("promotion");
            // In the copied globalinfo config, the local Function-server address is replaced with
            // this peer's port, so the server's posWorkLog calls land in workLogs.
            Files.writeString(appPaths.resolve("application-globalinfo.yml"), Files.readString(Path.of("src/main/resources/application-globalinfo.yml"))
                    .replace("http://127.0.0.1:8087", "http://127.0.0.1:" + peer.getAddress().getPort()));
        }
        registry.add("base.appPaths", appPaths::toString);
        // The server reaches the centre under its /promotion path.
        registry.add("globalinfo.purl", () -> centreUrl + "/promotion");
        registry.add("moho.url", () -> hdUrl);
    }

    <T> T proxy(Class<T> type, String path) throws Exception {
        HessianProxyFactory factory = new HessianProxyFactory();
        // Overload mode makes Hessian add argument types to method names, so service methods that
        // share a name stay distinct.
        factory.setOverloadEnabled(true);
        return type.cast(factory.create(type, "http://127.0.0.1:" + port + path));
    }

    /** the promotion rules the centre answers with (see PromotionCentreStub) */
    static void rules(String json) throws Exception {
        // The response is ignored, so a rejected post shows up only as wrong results later.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(centreUrl + "/admin/rules"))
                .POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** a member the HD platform knows (see VipCrmStub) */
    static void hdMember(String memberId) throws Exception {
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(hdUrl + "/admin/member?key=" + memberId))
                .POST(HttpRequest.BodyPublishers.ofString("{\"memberId\":\"" + memberId + "\"}")).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** the terminal's cached settings, as initialization leaves them in Redis */
    void terminalSettings(String terminal) {
        // The key is RedisKey.CACHEID + SHOP + terminal, for example CACHEID + "T013" + "M001".
        // The entry expires after 120 units of RedisUtil.set's time argument.
        redisUtil.set(RedisKey.CACHEID + SHOP + terminal,
                "{\"syjmain\":{\"isHH\":\"Y\"},\"syspara\":[{\"code\":\"ZKSX\",\"paravalue\":\"0\"}]}", 120);
    }

    /** a sale order of terminal with goods given as code, category, qty, price, ... */
    static ResqVo order(String terminal, Object... goods) {
        CacheModel cacheModel = new CacheModel();
        Order order = cacheModel.getOrder();
        order.setShopCode(SHOP);
        order.setTerminalNo(terminal);
        order.setOrderType("1");
        order.setPrecisionMode("0");
        order.setSysPara(new SysParaInfo());
        order.setConsumersData(new ConsumersData());
        cacheModel.setPopMode(1);
        OperUser grant = new OperUser();
        grant.setGh("0001");
        grant.setPrivdpzkl(1);
        grant.setPrivzpzkl(1);
        cacheModel.setCurGrant(grant);
        // goods comes in groups of four: code, category, quantity, price. Rows are numbered from 1
        // in order, and a count not divisible by four throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < goods.length; i += 4) {
            cacheModel.getGoodsList().add(goods(cacheModel.getGoodsList().size() + 1, (String) goods[i],
                    (String) goods[i + 1], ((Number) goods[i + 2]).doubleValue(), ((Number) goods[i + 3]).doubleValue()));
        }
        return ResqVo.buildReqVo(cacheModel);
    }

    static Goods goods(int row, String code, String category, double qty, double price) {
        Goods g = new Goods();
        // The guid is "guid-" + code, which tests use to pick a line, so two lines with the same
        // code would share a guid.
        g.setGuid("guid-" + code);
        g.setFlowId(row);
        g.setGoodsCode(code);
        g.setGoodsName(code);
        g.setCategoryCode(category);
        g.setQty(qty);
        g.setSalePrice(price);
        // Both value and amount start at qty × price, for example 2 × 10.0 = 20.0, with no
        // discount applied.
        g.setSaleValue(qty * price);
        g.setSaleAmount(qty * price);
        g.setFlag("1");
        g.setGoodsType("1");
        return g;
    }
}
