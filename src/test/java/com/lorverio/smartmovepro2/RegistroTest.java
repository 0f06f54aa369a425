/*
 * Drives the company registration form end to end under Robolectric. Each form is reached by
 * clicking the first home entry, passing through the sign-in activity it starts, and coming back
 * with a name and an email. siguiente builds each next activity from the intent the previous one
 * started, so extras travel as they do in the app. Results after a submit are checked through
 * Entorno.esperarHasta conditions on preferences or field errors. The last test checks only the
 * public registration copy.
 */
package com.lorverio.smartmovepro2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.Shared.SharedPreferencePublicRead;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.SqliteHelper;
import com.lorverio.smartmovepro2.clases.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registration with the company, from MainActivity's first entry through the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistroTest {

    /** MainActivity → RegistracionEmpresa → SignInActivity → the form, filled from the signed-in user. */
    private RegistracionEmpresa formulario(String nombre, String email) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() may already have started activities; clearing them makes getNextStartedActivity
        // return the one the click below launches.
        shadowOf(main).clearNextStartedActivities();
        ((ListView) main.findViewById(R.id.main_entradas)).performItemClick(null, 0, 0);
        RegistracionEmpresa registro = siguiente(main, RegistracionEmpresa.class);
        // RegistracionEmpresa starts SignInActivity during its own setup, so that intent is read
        // from the form as soon as it is built.
        SignInActivity ingreso = siguiente(registro, SignInActivity.class);
        ((EditText) ingreso.findViewById(R.id.sign_in_nombre)).setText(nombre);
        ((EditText) ingreso.findViewById(R.id.sign_in_email)).setText(email);
        ingreso.findViewById(R.id.sign_in_boton).performClick();
        // Signing in starts a fresh RegistracionEmpresa, and this second instance is the form that
        // gets returned.
        registro = siguiente(ingreso, RegistracionEmpresa.class);
        // The signed-in email must appear in txtEmail, which is read as a TextView rather than an
        // EditText.
        assertEquals(email, ((TextView) registro.findViewById(R.id.txtEmail)).getText().toString());
        ((EditText) registro.findViewById(R.id.txtEmailEmpresa)).setText("contacto@empresa.example");
        return registro;
    }

    /**
     * Takes the oldest intent that desde started, fails if it targets another class, and builds
     * the target from that same intent; with no intent, getComponent throws a NullPointerException
     * instead of failing an assertion.
     */
    private static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    private static void enviar(RegistracionEmpresa registro, String documento) {
        ((EditText) registro.findViewById(R.id.txtNroDoc)).setText(documento);
        registro.findViewById(R.id.btn_aceptar).performClick();
    }

    @Test
    public void laSolicitudAceptadaGuardaLosCodigosYLaBienvenida() throws Exception {
        SharedPreference preferencias = Entorno.iniciar();
        RegistracionEmpresa registro = formulario("Ana Pérez", "ana.perez@empresa.example");
        // The surname comes from the signed-in name: "Ana Pérez" yields "Pérez".
        assertEquals("Pérez", ((EditText) registro.findViewById(R.id.txtApellido)).getText().toString());
        enviar(registro, "30111222");
        // The lambda is evaluated at each check, so the codes below are read only once a company
        // code is stored.
        Entorno.esperarHasta(() -> !Manager.recuperarCodigoEmpresa(preferencias).equals(""));
        assertEquals("21", Manager.recuperarCodigoPersona(preferencias));
        assertEquals("3", Manager.recuperarCodigoEntidad(preferencias));
        assertEquals(0, Manager.recuperarEstado(preferencias));
        SqliteHelper bd = new SqliteHelper(RuntimeEnvironment.getApplication(), SqliteHelper.DB_PATH_TARJETAS);
        assertEquals(15, Manager.recuperarTarjetaAMostrar(bd).get(0).getTipo_tarjeta());
        // An accepted request goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(registro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unaSolicitudNuevaQuedaPendienteYElFormularioPideLosCampos() throws Exception {
        SharedPreference preferencias = Entorno.iniciar();
        RegistracionEmpresa registro = formulario("Juan Sosa", "juan.sosa@correo.example");
        // An empty document is flagged without waiting: the error is already set when the click
        // returns.
        enviar(registro, "");
        assertEquals(registro.getString(R.string.nro_doc_falta),
                ((TextInputLayout) registro.findViewById(R.id.input_layout_nro_doc)).getError().toString());
        enviar(registro, "40123456");
        Entorno.esperarHasta(() -> Manager.recuperarEstado(preferencias) == 2);
        assertEquals(View.VISIBLE, registro.findViewById(R.id.btn_estado_registro).getVisibility());
        // Clearing earlier toasts means the wait below can only be ended by the toast from the
        // status click.
        ShadowToast.reset();
        registro.findViewById(R.id.btn_estado_registro).performClick();
        Entorno.esperarHasta(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Solicitud pendiente.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Manager.recuperarCodigoEmpresa(preferencias));
        registro.findViewById(R.id.btn_limpiar_campos).performClick();
        // Clearing the fields moves the state from 2 to 5.
        assertEquals(5, Manager.recuperarEstado(preferencias));
    }

    @Test
    public void losCodigosDeRechazoMarcanElCampo() throws Exception {
        SharedPreference preferencias = Entorno.iniciar();
        RegistracionEmpresa registro = formulario("Ana Pérez", "ana.perez@empresa.example");
        TextInputLayout documento = registro.findViewById(R.id.input_layout_nro_doc);
        // Document 28999888 with the default company email marks the document field.
        enviar(registro, "28999888");
        Entorno.esperarHasta(() -> documento.getError() != null);
        assertEquals("El DNI no corresponde al mail.", documento.getError().toString());
        ((EditText) registro.findViewById(R.id.txtEmailEmpresa)).setText("otra@empresa.example");
        enviar(registro, "30111222");
        TextInputLayout empresa = registro.findViewById(R.id.input_layout_email_empresa);
        Entorno.esperarHasta(() -> empresa.getError() != null);
        assertEquals("El mail ingresado no es de una empresa existente.", empresa.getError().toString());
        assertEquals("", Manager.recuperarCodigoEmpresa(preferencias));
    }

    @Test
    public void laCopiaPublicaDelRegistroGuardaElTipoDeAplicacion() {
        // There is no Entorno setup here; the public copy is written and read back directly.
        SharedPreferencePublicRead publico = new SharedPreferencePublicRead(RuntimeEnvironment.getApplication());
        publico.insertarDatosRegistroPublic(new Login("Ana", "Pérez", 36, "30111222", "", "", "ana.perez@empresa.example", "", ""));
        // The third constructor argument, 36, comes back as the application type code.
        assertEquals(36, publico.recuperarDatosRegistroPublic().getCodigoTipoAplicacion());
    }
}
