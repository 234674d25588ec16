package com.zalvevio;

import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in the "config" preferences that the activities hand in.
 */
public class PreferenciasConfiguracion {

		private SharedPreferences preferencias;

		public PreferenciasConfiguracion(SharedPreferences preferencias){
			this.preferencias= preferencias;
		}

		// Reproducir la música del usuario en lugar de la música por defecto
		public boolean leerCBMyMusic(){
			return preferencias.getBoolean("cbMyMusic", false);
		}

		public void guardarCBMyMusic(boolean valor){
			preferencias.edit().putBoolean("cbMyMusic", valor).commit();
		}

		public boolean leerCBRandom(){
			return preferencias.getBoolean("cbRandom", false);
		}

		// Carpeta con la música del usuario
		public String leerRuta(){
			return preferencias.getString("ruta", "");
		}

		// 1 astronauta, 2 cohetes, 3 ovni
		public int leerEvento(){
			return preferencias.getInt("evento", 1);
		}

		// Última carpeta mostrada por FileExplore y su historial en JSON
		public String leerPathDialogFolder(){
			return preferencias.getString("pathDialogFolder", "");
		}

		public void guardarPathDialogFolder(String ruta){
			preferencias.edit().putString("pathDialogFolder", ruta).commit();
		}

		public String leerJSonFolder(){
			return preferencias.getString("jsonFolder", "[]");
		}

		public void guardarJSonFolder(String json){
			preferencias.edit().putString("jsonFolder", json).commit();
		}

		// Milisegundos de uso acumulados
		public long leerTiempoUso(){
			return preferencias.getLong("tiempoUso", 0);
		}

		public void guardarTiempoUso(long tiempo){
			preferencias.edit().putLong("tiempoUso", tiempo).commit();
		}
}
