// STAND-IN: a plain MDM server on localhost for the agent's enrollment, heartbeat, poll and wake-up posts and its other server calls. Not the real server.
package com.fennovo.mdm;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the agent's enrollment steps (the URL typed on the enrollment screen is base + "/enroll"), then heartbeat
 * (/heartbeat), poll and wake-up (/dc, Status=Idle) with the commands queued as *.plist files in folder/commands (oldest
 * name first; a sent file moves to folder/sent), records every request (folder/requests.log, {@link #requests}) and the
 * acknowledgements (folder/acks.log, {@link #acks}), and keeps the keys it issues (folder/keys.txt: access, secret and
 * agent keys). As a CA server it signs the agent's CSR with a CA key made at start, and encrypts the handshake and
 * enrollment replies to the device key the CSR carries. The app compliance list is folder/appscompliance.xml when there.
 * It also answers the connection check, a wrapped app's login (the user's /login credentials), new agent keys (also
 * kept in keys.txt), the allowed e-mail address (the enrolled user's), the EDM update check (folder/edm.apk) and the
 * location and data flags (folder/locationconfiguration.xml, else tracking off); it refuses every app activation key.
 * Usage: java com.fennovo.mdm.MdmServer PORT FOLDER
 */
public class MdmServer {

    /** One request as received: path, headers' Content-Type, the body as text (form bodies decoded into form). */
    public static final class Request {
        public final String path, contentType, body;
        public final Map<String, String> form;

        Request(String path, String contentType, String body, Map<String, String> form) {
            this.path = path;
            this.contentType = contentType;
            this.body = body;
            this.form = form;
        }

        @Override
        public String toString() {
            return "POST " + path + " [" + contentType + "] " + (form.isEmpty() ? body : form.toString());
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    public final List<String> acks = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private final File folder, commands, sent;
    private String base;
    private String deviceIdentifier, username = "", ownership = "";
    private String password; // the user's, given at /login
    private final KeyPair ca;
    private PublicKey deviceKey;

    public MdmServer(int port, File folder) throws IOException {
        this.folder = folder;
        commands = new File(folder, "commands");
        sent = new File(folder, "sent");
        commands.mkdirs();
        sent.mkdirs();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        try {
            ca = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public MdmServer start() {
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The URL a user types on the enrollment screen. */
    public String enrollmentUrl() {
        return base + "/enroll";
    }

    /** Queues a command: writes it as NAME.plist into the watched folder. */
    public void queueCommand(String name, String plist) throws IOException {
        Files.write(new File(commands, name + ".plist").toPath(), plist.getBytes(StandardCharsets.UTF_8));
    }

    public List<Request> requestsTo(String path) {
        List<Request> out = new ArrayList<Request>();
        synchronized (requests) {
            for (Request r : requests) if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Request request = new Request(path, type, body, form);
        requests.add(request);
        append("requests.log", request.toString());
        String reply;
        byte[] installer = null;
        boolean gzip = true;
        switch (path) {
            case "/enroll":
                reply = dict(s("Status", "success") + s("RedirectURL", base + "/devicestatus") + s("CommunicationMode", "Offline")
                        + "<key>OfflineInterval</key><integer>15</integer><key>CanSupportAFW</key><false/>");
                break;
            case "/devicestatus":
                reply = dict(s("RequestType", "ShowUserLogin") + s("CommunicationURL", base + "/login"));
                break;
            case "/login":
                username = String.valueOf(form.get("username"));
                password = String.valueOf(form.get("password"));
                reply = dict("<key>EULAAccepted</key><false/>" + s("RedirectURL", base + "/eula") + s("EULAName", "Terms of use")
                        + s("EULADescription", b64("<html><body>This device is managed by your organization.</body></html>")));
                break;
            case "/eula":
                reply = dict(s("Status", "success") + s("RedirectURL", base + "/metadata") + s("DeviceOwnershipType", "User Prompt")
                        + "<key>PhoneStatus</key><false/><key>DeviceOwnership</key><array>" + innerDict(s("Name", "Corporate") + s("ID", "1"))
                        + innerDict(s("Name", "Personal") + s("ID", "2")) + "</array><key>Notes</key><array>"
                        + innerDict("<key>Note</key><data>" + b64("Choose who owns this device.") + "</data>") + "</array>");
                break;
            case "/metadata":
                ownership = String.valueOf(form.get("DeviceOwnershipName"));
                deviceIdentifier = UUID.randomUUID().toString();
                reply = dict(s("DeviceIdentifier", deviceIdentifier) + s("CertificateURL", base + "/certificate") + s("HandshakeURL", base + "/handshake")
                        + s("EnrollmentResponseUrl", base + "/enrollmentresponse") + "<key>CAEnabled</key><true/>"
                        + "<key>DeviceID</key><integer>1001</integer><key>OrganizationID</key><integer>1</integer>" + s("OrganizationName", "FennoVo"));
                break;
            case "/certificate":
                reply = dict("<key>PEMFileData</key><data>" + b64(certificate(form.get("CSRData"))) + "</data>");
                break;
            case "/handshake": {
                String[] sealed = seal(dict(s("RedirectURL", base + "/redirect")));
                reply = dict("<key>APIKey</key><data>" + sealed[0] + "</data><key>HandshakeXML</key><data>" + sealed[1]
                        + "</data><key>IVKey</key><data>" + sealed[2] + "</data>");
                break;
            }
            case "/redirect":
                reply = dict(s("AndroidEnrollmentUrl", base + "/androidenroll"));
                break;
            case "/androidenroll": {
                String[] issued = {key(), key()};
                String[] agentKeys = {digits(), digits()}; // the Support screen's token field takes digits
                append("keys.txt", deviceIdentifier + " AccessKey=" + issued[0] + " SecretKey=" + issued[1]
                        + " DeviceAgentKeys=" + agentKeys[0] + "," + agentKeys[1]);
                String[] sealed = seal(dict(s("AndroidResponseStatus", "success") + s("AndroidResponseUrl", base + "/dc") + s("AndroidApplicationUrl", base + "/ack")
                        + s("AndroidRegistrationIdUpdateUrl", base + "/regid") + s("AccessKey", issued[0]) + s("SecretKey", issued[1])
                        + s("DeviceDataUrl", base + "/devicedata") + s("HeartBeatUrl", base + "/heartbeat")
                        + s("DeviceDataSyncInterval", "60") + s("HeartBeatSyncInterval", "30") + deviceAgentKeys(agentKeys)));
                reply = dict(s("EncryptedKey", sealed[0]) + s("EnrollmentXML", sealed[1]) + "<key>IVKey</key><data>" + sealed[2] + "</data>");
                break;
            }
            case "/enrollmentresponse": // TokenUpdate
                gzip = false;
                reply = dict(s("ResponseStatus", "Success"));
                break;
            case "/dccontrollerc/getdevicestatus": // the device's record on the server
                gzip = false;
                reply = dict(s("Status", "Enrolled") + s("Username", username) + s("FriendlyName", username + "'s device")
                        + s("DeviceOwnership", ownership) + s("LoginUserID", username));
                break;
            case "/devicedata":
                gzip = false;
                reply = dict(s("ResponseStatus", "success"));
                break;
            case "/dccontrollerc/getappscompliance": {
                gzip = false;
                File list = new File(folder, "appscompliance.xml");
                reply = list.exists() ? new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8)
                        : "<XML><AppsCompliance><dict></dict></AppsCompliance></XML>";
                break;
            }
            case "/dc": // ack of the enrollment, acknowledgements, poll and wake-up (Status=Idle)
            case "/heartbeat":
                gzip = false;
                Matcher uuid = Pattern.compile("<key>CommandUUID</key>\\s*<string>([^<]*)</string>").matcher(body);
                if (uuid.find() && !"EnrollmentSuccess".equals(uuid.group(1))) {
                    acks.add(body);
                    append("acks.log", body);
                }
                reply = nextCommand();
                break;
            case "/dccontrollerc/update1mbrowserprofile": { // the secure browser's profile: folder/browserprofile.plist, its <dict>
                gzip = false;
                File profile = new File(folder, "browserprofile.plist");
                reply = profile.isFile() ? dict(s("Status", "success") + "<key>Payload</key><data>"
                        + Base64.getEncoder().encodeToString(Files.readAllBytes(profile.toPath())) + "</data>")
                        : dict(s("Status", "fail") + s("Message", "No browser profile"));
                break;
            }
            case "/dccontrollerc/testconnection": // the Information screen's check: reachable when the body is its connection_done text
                gzip = false;
                reply = "Connection Done";
                break;
            case "/dccontrollerc/userauthentication": // a wrapped app's login, checked against what the user gave at /login
                gzip = false;
                reply = plist(body, "Username").equals(username) && plist(body, "Password").equals(password) ? dict(s("Status", "success"))
                        : dict(s("Status", "fail") + s("Message", "Invalid username or password."));
                break;
            case "/dccontrollerc/generatedeviceagentkey": { // new agent keys, as the GenerateAgentKey command the agent runs
                gzip = false;
                String[] agentKeys = {digits(), digits()};
                append("keys.txt", plist(body, "DeviceIdentifier") + " DeviceAgentKeys=" + agentKeys[0] + "," + agentKeys[1]);
                reply = dict(s("RequestType", "GenerateAgentKey") + s("CommandUUID", "agentkey-" + UUID.randomUUID()) + deviceAgentKeys(agentKeys));
                break;
            }
            case "/dccontrollerc/getallowedemailaddress": // the enrolled user's address
                gzip = false;
                reply = dict(s("Status", "success") + s("EmailID", b64(username)));
                break;
            case "/dccontrollerc/getappactivationkey": // app activation (licence) keys: this stand-in hands out none
                gzip = false;
                reply = dict(s("Status", "fail") + s("error", "App activation is not available from this server."));
                break;
            case "/dccontrollerc/checkedm": // an EDM update when folder/edm.apk is there, served at /edm.apk
                gzip = false;
                reply = new File(folder, "edm.apk").isFile() ? dict(s("EDMInstallerURL", base + "/edm.apk")) : dict(s("error", "No EDM update"));
                break;
            case "/edm.apk":
                gzip = false;
                installer = Files.readAllBytes(new File(folder, "edm.apk").toPath());
                reply = "";
                break;
            case "/dccontrollerc/shouldreturndevicelocationanddevicedata": // folder/locationconfiguration.xml when there, else tracking off
            case "/dccontrollerc/getlocationconfiguration": {
                gzip = false;
                File configuration = new File(folder, "locationconfiguration.xml");
                reply = configuration.isFile() ? new String(Files.readAllBytes(configuration.toPath()), StandardCharsets.UTF_8)
                        : "<XML><ShouldReturnDeviceLocation>false</ShouldReturnDeviceLocation><ShouldReturnDeviceData>false</ShouldReturnDeviceData></XML>";
                break;
            }
            case "/ack":
            case "/regid":
            case "/dccontrollerc/saveagentlogs":
                gzip = false;
                reply = "";
                break;
            default:
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
        }
        byte[] out = installer != null ? installer : reply.getBytes(StandardCharsets.UTF_8);
        if (gzip) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(bytes)) {
                z.write(out);
            }
            out = bytes.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The oldest queued command (by file name), moved to the sent folder; "" when none. */
    private synchronized String nextCommand() throws IOException {
        File[] queued = commands.listFiles((d, n) -> n.endsWith(".plist"));
        if (queued == null || queued.length == 0) return "";
        Arrays.sort(queued);
        String plist = new String(Files.readAllBytes(queued[0].toPath()), StandardCharsets.UTF_8);
        Files.move(queued[0].toPath(), new File(sent, queued[0].getName()).toPath());
        return plist;
    }

    /** Signs the CSR (base64 of its PEM) with the CA key and keeps its public key as the device key; returns the certificate as PEM. */
    private String certificate(String csrData) throws IOException {
        String pem = new String(Base64.getMimeDecoder().decode(csrData), StandardCharsets.UTF_8);
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]*-----", "")));
        Date now = new Date();
        try {
            deviceKey = new JcaPKCS10CertificationRequest(csr).getPublicKey();
            byte[] cert = new X509v3CertificateBuilder(new X500Name("CN=FennoVo stand-in CA"), BigInteger.valueOf(now.getTime()), now,
                    new Date(now.getTime() + 365L * 24 * 3600 * 1000), csr.getSubject(), csr.getSubjectPublicKeyInfo())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())).getEncoded();
            return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert) + "\n-----END CERTIFICATE-----\n";
        } catch (GeneralSecurityException | OperatorCreationException e) {
            throw new IOException(e);
        }
    }

    /** The plist AES/CBC-encrypted, its key and IV RSA-encrypted with the device key: {key, plist, iv}, each base64. */
    private String[] seal(String plist) throws IOException {
        byte[] key = new byte[16], iv = new byte[16];
        new SecureRandom().nextBytes(key);
        new SecureRandom().nextBytes(iv);
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, deviceKey);
            Base64.Encoder base64 = Base64.getEncoder();
            return new String[] {base64.encodeToString(rsa.doFinal(key)), base64.encodeToString(aes.doFinal(plist.getBytes(StandardCharsets.UTF_8))),
                    base64.encodeToString(rsa.doFinal(iv))};
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void append(String file, String line) throws IOException {
        synchronized (folder) {
            try (Writer w = new FileWriter(new File(folder, file), true)) {
                w.write(line + "\n");
            }
        }
    }

    /** The agent keys as the enrollment reply and the GenerateAgentKey command carry them. */
    private static String deviceAgentKeys(String[] keys) {
        StringBuilder array = new StringBuilder("<key>DeviceAgentKeys</key><array>");
        for (String key : keys) array.append(innerDict("<key>KeyValue</key><data>" + b64(key) + "</data>"));
        return array + "</array>";
    }

    /** The value under key in the plist the device posted, as text; "" when there is none. */
    private static String plist(String body, String key) throws IOException {
        try {
            NSObject value = ((NSDictionary) PropertyListParser.parse(body.getBytes(StandardCharsets.UTF_8))).get(key);
            return value == null ? "" : value.toJavaObject().toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String key() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String digits() {
        return String.format("%08d", new SecureRandom().nextInt(100_000_000));
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String s(String key, String value) {
        return "<key>" + key + "</key><string>" + value + "</string>";
    }

    private static String innerDict(String entries) {
        return "<dict>" + entries + "</dict>";
    }

    private static String dict(String entries) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\">" + innerDict(entries) + "</plist>";
    }

    public static void main(String[] args) throws IOException {
        MdmServer server = new MdmServer(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("MDM stand-in: type " + server.enrollmentUrl() + " on the enrollment screen; queue commands as "
                + new File(args[1], "commands") + "/*.plist");
    }
}
