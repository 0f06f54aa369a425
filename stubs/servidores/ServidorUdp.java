// Stand-in for the company's UDP position server (the one ServicioTramasUDP talks to): a small
// server on 127.0.0.1 that reads each datagram as a frame "$...|...$", checks its form and, for
// GP1/MSK/MSL, its checksum; answers REA with an equipment code and password, a LCH with the right
// password and good GP1/MSK/MSL frames with "OK", anything else with "ERROR"; keeps every frame.
package servidores;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * iniciar binds a loopback socket and hands it to a daemon thread running atender, which takes one
 * datagram at a time and, under the class lock shared with iniciar, detener and recibidas, records
 * the frame and builds the reply with responder. Registration state lives only in the two maps, is
 * cleared on each fresh start, and gives a new serial the next code from 1001 upward, while a
 * repeated serial keeps its code and password. detener closes the socket, so the pending receive
 * throws and the loop ends.
 */
public class ServidorUdp {
    private static final String LETRAS = "abcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom AZAR = new SecureRandom();

    private static DatagramSocket socket;
    private static final List<String> recibidas = new ArrayList<>();
    /** serial (ANDROID_ID) -> equipment code */
    private static final Map<String, String> equipoPorSerial = new HashMap<>();
    /** equipment code -> password */
    private static final Map<String, String> passwordPorEquipo = new HashMap<>();

    /** Starts the server on 127.0.0.1 (0 = any free port) unless it runs; returns the bound port. */
    public static synchronized int iniciar(int puerto) {
        if (socket == null) {
            try {
                socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto));
            } catch (IOException e) {
                throw new IllegalStateException("UDP port " + puerto, e);
            }
            recibidas.clear();
            equipoPorSerial.clear();
            passwordPorEquipo.clear();
            final DatagramSocket s = socket;
            Thread hilo = new Thread(() -> atender(s), "ServidorUdp");
            hilo.setDaemon(true);
            hilo.start();
        }
        return socket.getLocalPort();
    }

    public static synchronized void detener() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /** A copy of the frames received, in order of arrival. */
    public static synchronized List<String> recibidas() {
        return new ArrayList<>(recibidas);
    }

    private static void atender(DatagramSocket s) {
        byte[] buffer = new byte[4096];
        while (!s.isClosed()) {
            try {
                DatagramPacket entrada = new DatagramPacket(buffer, buffer.length);
                s.receive(entrada);
                String trama = new String(entrada.getData(), 0, entrada.getLength(), StandardCharsets.UTF_8);
                String respuesta;
                synchronized (ServidorUdp.class) {
                    recibidas.add(trama);
                    respuesta = responder(trama);
                }
                byte[] salida = respuesta.getBytes(StandardCharsets.UTF_8);
                s.send(new DatagramPacket(salida, salida.length, entrada.getSocketAddress()));
            } catch (IOException e) {
                // closed by detener(), or a reply that could not be sent
            }
        }
    }

    private static String responder(String trama) {
        if (trama.length() < 2 || !trama.startsWith("$") || !trama.endsWith("$")) return "ERROR";
        String[] campos = trama.substring(1, trama.length() - 1).split("\\|", -1);
        if (campos.length < 5) return "ERROR";
        switch (campos[4]) {
            case "REA":
                // $0|0|fecha|hora|REA|serial|0|codigoEmpresa|idPush$
                if (campos.length != 9 || !campos[0].equals("0") || !campos[1].equals("0")
                        || campos[5].isEmpty() || campos[7].isEmpty()) return "ERROR";
                String codigo = equipoPorSerial.get(campos[5]);
                if (codigo == null) {
                    codigo = String.valueOf(1000 + equipoPorSerial.size() + 1);
                    equipoPorSerial.put(campos[5], codigo);
                    passwordPorEquipo.put(codigo, nuevoPassword());
                }
                // read by the app split on "|": [0] (without "$") the equipment, [5] the password
                return "$" + codigo + "|0|" + campos[2] + "|" + campos[3] + "|REA|"
                        + passwordPorEquipo.get(codigo) + "|" + campos[7] + "$";
            case "LCH":
                // $paquete|equipo|fecha|hora|LCH|codigoPersona|password|0|1|1$
                if (campos.length != 10 || campos[1].isEmpty()) return "ERROR";
                String password = passwordPorEquipo.get(campos[1]);
                return password != null && password.equals(campos[6]) ? "OK" : "ERROR";
            case "GP1":
                // $paquete|equipo|fecha|hora|GP1|lat|lon|vel|curso|odo|modo|sat|hdop|alt|tension|carga|checksum$
                return campos.length == 17 && !campos[1].isEmpty() && checksumValido(trama) ? "OK" : "ERROR";
            case "MSK":
            case "MSL":
                // $paquete|equipo|fecha|hora|MSK or MSL|dato|checksum$
                return campos.length == 7 && !campos[1].isEmpty() && checksumValido(trama) ? "OK" : "ERROR";
            default:
                return "ERROR";
        }
    }

    /** The app's checksum: XOR of the characters from the "$" through the last "|", as Integer.toHexString. */
    private static boolean checksumValido(String trama) {
        int ultimo = trama.lastIndexOf('|');
        int checksum = 0;
        for (int i = 0; i <= ultimo; i++) {
            checksum ^= trama.charAt(i);
        }
        return Integer.toHexString(checksum).equals(trama.substring(ultimo + 1, trama.length() - 1));
    }

    private static String nuevoPassword() {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(LETRAS.charAt(AZAR.nextInt(LETRAS.length())));
        }
        return password.toString();
    }
}
