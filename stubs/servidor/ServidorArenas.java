// Stand-in for the game's multiplayer server (a game's server is not rebuilt): a small HTTP
// server on this machine that keeps the arenas in memory and answers the calls of Multip and
// Gscreen (GET ?p=78&ac=N...) in the forms they parse. Start: java -cp target/classes servidor.ServidorArenas 8080
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

public class ServidorArenas {

	/** Filas del mapa de la arena que construye Gscreen.inicializaVariables (0 es casilla libre). */
	static final String[] MAPA_ARENA = {
			"101,101,101,101,101,101,101,101,101,101,101,101,101",
			"101,0,0,1,50,0,1,0,0,0,2,0,101",
			"101,0,0,0,50,0,0,0,3,0,0,0,101",
			"101,0,3,0,0,0,3,0,0,0,0,0,101",
			"101,0,0,1,50,0,0,0,0,0,2,0,101",
			"101,0,0,0,0,0,0,0,0,0,0,0,101",
			"101,0,0,0,50,0,0,0,0,0,0,0,101",
			"101,0,0,2,0,0,0,0,0,2,0,0,101",
			"101,0,0,0,50,0,0,0,0,0,0,0,101",
			"101,0,0,0,0,3,0,0,0,0,0,0,101",
			"101,101,101,101,101,101,101,101,101,101,101,101,101" };
	/** Nivel que se da a cada jugador: la app nunca lo envia. */
	static final int NIVEL = 1;

	/** Una arena: su creador (jugador 1), quien se une (jugador 2) y la vida y casilla de cada uno. */
	static class Arena {
		String[] nombres = new String[3];
		Integer[] vidas = new Integer[3];
		String[] posiciones = new String[3];
	}

	final java.util.Map<Integer, Arena> arenas = new LinkedHashMap<Integer, Arena>();
	int ultimoId = 0;
	final Random azar = new Random();

	public static HttpServer arranca(int puerto) throws IOException {
		final ServidorArenas servidor = new ServidorArenas();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		http.createContext("/", (HttpExchange peticion) -> {
			String consulta = peticion.getRequestURI().getRawQuery();
			byte[] respuesta = servidor.responde(parametros(consulta == null ? "" : consulta)).getBytes(StandardCharsets.UTF_8);
			peticion.sendResponseHeaders(200, respuesta.length);
			try (OutputStream out = peticion.getResponseBody()) {
				out.write(respuesta);
			}
		});
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		arranca(puerto);
		System.out.println("Servidor de arenas en http://127.0.0.1:" + puerto + "/test2.php");
	}

	static java.util.Map<String, String> parametros(String consulta) {
		java.util.Map<String, String> p = new HashMap<String, String>();
		for (String par : consulta.split("&")) {
			int igual = par.indexOf('=');
			if (igual > 0) {
				p.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	synchronized String responde(java.util.Map<String, String> p) {
		if (!"78".equals(p.get("p")) || p.get("ac") == null) {
			return "";
		}
		Arena arena = null;
		try {
			arena = arenas.get(Integer.valueOf(p.get("ids")));
		} catch (NumberFormatException e) {
		}
		String u = p.get("u");
		switch (p.get("ac")) {
		case "4": // arenas abiertas, sin segundo jugador
			StringBuilder lista = new StringBuilder();
			for (java.util.Map.Entry<Integer, Arena> e : arenas.entrySet()) {
				if (e.getValue().nombres[2] == null) {
					lista.append(e.getKey()).append(";;").append(e.getValue().nombres[1]).append(";;").append(NIVEL).append("%%");
				}
			}
			return lista.toString();
		case "3": // abre una arena de u
			if (u == null) {
				return "";
			}
			Arena nueva = new Arena();
			nueva.nombres[1] = u;
			arenas.put(++ultimoId, nueva);
			return String.valueOf(ultimoId);
		case "8": // u se une: su casilla de salida, una libre del mapa
			if (arena == null || u == null || arena.nombres[2] != null) {
				return "";
			}
			arena.nombres[2] = u;
			List<String> libres = new ArrayList<String>();
			for (int y = 0; y < MAPA_ARENA.length; y++) {
				String[] celdas = MAPA_ARENA[y].split(",");
				for (int x = 0; x < celdas.length; x++) {
					if (celdas[x].equals("0") && !(x + "," + y).equals(arena.posiciones[1])) {
						libres.add(x + "," + y);
					}
				}
			}
			arena.posiciones[2] = libres.get(azar.nextInt(libres.size()));
			return arena.posiciones[2];
		case "31": // el creador espera a que alguien se una
			if (arena == null || arena.nombres[2] == null) {
				return "0";
			}
			return "1%%" + arena.nombres[2] + "%%" + NIVEL + "%%";
		case "6": // vida y casilla del jugador u (1 o 2)
			int jugador = numeroJugador(u);
			if (arena == null || jugador == 0) {
				return "";
			}
			try {
				arena.vidas[jugador] = Integer.valueOf(p.get("v"));
			} catch (NumberFormatException e) {
				return "";
			}
			arena.posiciones[jugador] = p.get("d");
			return "1";
		case "5": // el rival de u: x,y,vida si se conoce y sigue vivo
			if (arena == null || u == null) {
				return "";
			}
			int rival = u.equals(arena.nombres[1]) ? 2 : u.equals(arena.nombres[2]) ? 1 : 0;
			if (rival == 0 || arena.vidas[rival] == null || arena.posiciones[rival] == null || arena.vidas[rival] <= 0) {
				return "";
			}
			return arena.posiciones[rival] + "," + arena.vidas[rival];
		case "9": // el jugador u golpea al otro: le quita nv de vida
			int golpea = numeroJugador(u);
			if (arena == null || golpea == 0 || arena.vidas[3 - golpea] == null) {
				return "";
			}
			try {
				arena.vidas[3 - golpea] -= Integer.parseInt(p.get("nv"));
			} catch (NumberFormatException e) {
				return "";
			}
			return String.valueOf(arena.vidas[3 - golpea]);
		default:
			return "";
		}
	}

	static int numeroJugador(String u) {
		return "1".equals(u) ? 1 : "2".equals(u) ? 2 : 0;
	}
}
