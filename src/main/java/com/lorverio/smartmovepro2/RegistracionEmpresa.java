/*
 * Runs the screen where a signed-in Firebase user asks to join a company, prefilling name,
 * surname, email and photo from the account and sending the form through a SOAP call on a
 * background task. A numeric registration state kept in SharedPreference decides what the screen
 * shows when it opens, what the broadcast receiver shows, and where the back action leads.
 * Registracion submits the form, stores the data, state, company codes and push token from the
 * reply, and opens MainActivity when the reply code is 2. EstadoRegistracion reads the stored data
 * back to ask the server for the current state and opens MainActivity when that state is 0. Both
 * tasks show a non-cancelable dialog and call Pantalla.fijarPantalla before working, then release
 * both in onPostExecute.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.SqliteHelper;
import com.lorverio.smartmovepro2.clases.FileLog;
import com.lorverio.smartmovepro2.clases.Login;
import com.lorverio.smartmovepro2.clases.Pantalla;
import com.lorverio.smartmovepro2.clases.Tarjeta;
import com.lorverio.smartmovepro2.servidor.ServicioWebSoap;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.InputStream;
import java.net.URL;

public class RegistracionEmpresa extends AppCompatActivity implements View.OnClickListener {

    /**
     * Appended to the profile photo URL after its last two characters are cut off in onCreate.
     */
    private static final int PROFILE_PIC_SIZE = 400;
    /**
     * Sent as the application type in every Login built here and stored with the registration
     * data, so EstadoRegistracion can read it back for the status query.
     */
    private static final int TIPO_APLICACION = 36;
    private ImageView imgProfilePic;
    private EditText txtApellido, txtNombre, txtNroDoc, txtDireccion, txtTelefono,
            txtEmailEmpresa;
    private TextView txtEmail, lbEstado, lbCodigoEquipo, asteriscoApe, asteriscoNom, asteriscoNroDoc, asteriscoMailEmp,
            asteriscoDetalle;
    private TextInputLayout inputLayoutApellido, inputLayoutNombre, inputLayoutNroDoc,
            inputLayoutDireccion, inputLayoutTelefono, inputLayoutEmailEmpresa, inputLayoutEquipo;
    private Button btnAceptar, btnVolver, btnEstadoRegistro, btnLimpiarRegistro;
    /**
     * Stays empty unless the account has a photo URL; it holds the URL before the size change, and
     * that unchanged URL is what gets sent and stored.
     */
    private String fotoPerfil = "";
    private SqliteHelper instBD;
    /**
     * Application context set in onCreate; Validaciones uses it for its toasts on the older
     * layout.
     */
    private Context context;
    /**
     * Read only once, in onCreate, to choose the initial look of the screen.
     */
    private int estadoActual;
    /**
     * Filled in Registracion.onPreExecute and read again in its onPostExecute, which stores it
     * when the reply changes the state.
     */
    private String idPush;
    private LinearLayout llProfileLayout, llEquipo;
    private Toolbar mToolbar;
    private SharedPreference instShared;
    /**
     * onClick resets banObligatorioFalta to false before each validation; any failed check sets it
     * and stops the submit.
     */
    private boolean banObligatorioFalta = false, mIntentInProgress;

    private static final String LOG_TAG = "RegistracionEmpresa";
    private static final int RC_SIGN_IN = 0;

    /**
     * Re-reads the state from SharedPreference, not from the intent, and updates the screen the
     * same way EstadoRegistracion does, without refilling or locking the fields.
     */
    public BroadcastReceiver broadcastRegistro = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLog.info(LOG_TAG, "BroadcastReceiver");
            int estado = Manager.recuperarEstado(instShared);
            switch (estado) {
                case 1:
                    Log.i(LOG_TAG, "EstadoResult 1 ");
                    btnEstadoRegistro.setVisibility(View.GONE);
                    lbEstado.setVisibility(View.VISIBLE);
                    lbEstado.setText("SOLICITUD RECHAZADA");
                    llEquipo.setVisibility(View.VISIBLE);
                    btnLimpiarRegistro.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    Log.i(LOG_TAG, "EstadoResult 2");
                    Toast.makeText(getApplicationContext(),
                            "Solicitud pendiente.", Toast.LENGTH_LONG)
                            .show();
                    break;
                // Accepted: shows the toast and leaves for MainActivity, which also finishes this
                // activity.
                case 0:
                    btnEstadoRegistro.setVisibility(View.GONE);
                    llEquipo.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(),
                            "Solicitud aceptada.", Toast.LENGTH_LONG).show();

                    llamarMainActivity();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(),
                            "Solicitud inexistente.", Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    Toast.makeText(getApplicationContext(),
                            "Error de logueo.", Toast.LENGTH_LONG).show();
                    break;
                // -9 falls through to default, so it gets the same toast as any unknown state.
                case -9:
                default:
                    Toast.makeText(getApplicationContext(),
                            "Error inesperado", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 19 and lower get a different layout; Validaciones, inhabilitarCampos and
        // limpiarinputLayout repeat this split, using toasts and asterisks there instead of
        // TextInputLayout errors.
        if (Build.VERSION.SDK_INT <= 19) {
            setContentView(R.layout.registracion_ficha);
        } else {
            setContentView(R.layout.activity_regitracion);
        }
        // Keeps the keyboard closed when the screen opens; requestFocus later switches it to
        // always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        context = getApplicationContext();

        // The status bar color can only be set from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.color_primary_oscuro));
        }
        // Must be created before initToolbar, which reads the stored company code to pick the
        // title.
        instShared = new SharedPreference(getApplicationContext());
        initToolbar();
        btnAceptar = (Button) findViewById(R.id.btn_aceptar);
        btnVolver = (Button) findViewById(R.id.btn_volver);
        imgProfilePic = (ImageView) findViewById(R.id.imgProfilePic);
        txtApellido = (EditText) findViewById(R.id.txtApellido);
        txtNombre = (EditText) findViewById(R.id.txtNombre);
        txtNroDoc = (EditText) findViewById(R.id.txtNroDoc);
        txtDireccion = (EditText) findViewById(R.id.txtDireccion);
        txtTelefono = (EditText) findViewById(R.id.txtTelefono);
        txtEmailEmpresa = (EditText) findViewById(R.id.txtEmailEmpresa);
        txtEmail = (TextView) findViewById(R.id.txtEmail);
        llProfileLayout = (LinearLayout) findViewById(R.id.llProfile);
        llEquipo = (LinearLayout) findViewById(R.id.ll_equipo);
        btnEstadoRegistro = (Button) findViewById(R.id.btn_estado_registro);
        btnLimpiarRegistro = (Button) findViewById(R.id.btn_limpiar_campos);

        lbEstado = (TextView) findViewById(R.id.lbEstado);
        lbCodigoEquipo = (TextView) findViewById(R.id.txt_codigo_equipo);

        asteriscoApe = (TextView) findViewById(R.id.asterisco1);
        asteriscoNom = (TextView) findViewById(R.id.asterisco2);
        asteriscoNroDoc = (TextView) findViewById(R.id.asterisco3);
        asteriscoMailEmp = (TextView) findViewById(R.id.asterisco4);
        asteriscoDetalle = (TextView) findViewById(R.id.asteriscoDetalle);

        inputLayoutApellido = (TextInputLayout) findViewById(R.id.input_layout_apellido);
        inputLayoutNombre = (TextInputLayout) findViewById(R.id.input_layout_nombre);
        inputLayoutNroDoc = (TextInputLayout) findViewById(R.id.input_layout_nro_doc);
        inputLayoutDireccion = (TextInputLayout) findViewById(R.id.input_layout_direccion);
        inputLayoutTelefono = (TextInputLayout) findViewById(R.id.input_layout_telefono);
        inputLayoutEmailEmpresa = (TextInputLayout) findViewById(R.id.input_layout_email_empresa);
        inputLayoutEquipo = (TextInputLayout) findViewById(R.id.input_layout_txt_cod_equipo);

        // With no signed-in user the else branch opens SignInActivity and finishes, and the button
        // listeners are never attached.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            String displayName = user.getDisplayName();
            if (displayName != null) {
                // Splits on single spaces: the first word becomes the name and the second the
                // surname. For example "first second third" gives nombre "first" and apellido
                // "second", and "third" is dropped.
                String datos[] = displayName.split(" ");
                txtNombre.setText(datos[0]);
                if (datos.length > 1) {
                    txtApellido.setText(datos[1]);
                }
            }
            txtEmail.setText(user.getEmail());

            //Cargo los datos en las variables correspondientes
            if (user.getPhotoUrl() != null) {
                // The unchanged URL is kept for sending; only the copy below is changed for
                // display.
                String url = user.getPhotoUrl().toString();
                fotoPerfil = url;

                // Drops the last two characters and appends 400, so a URL ending in "50" ends in
                // "400" instead.
                url = url.substring(0, (url.length() - 2))
                        + PROFILE_PIC_SIZE;
                // The download runs on a background thread; onPostExecute puts the bitmap into the
                // view on the UI thread.
                new LoadProfileImage(imgProfilePic).execute(url);
            }

            //Cargo los botones
            btnAceptar.setOnClickListener(this);
            btnVolver.setOnClickListener(this);
            btnEstadoRegistro.setOnClickListener(this);
            btnLimpiarRegistro.setOnClickListener(this);

            //Recupero los estados guardados en el SharedPreference
            estadoActual = Manager.recuperarEstado(instShared);
            FileLog.info(LOG_TAG, "estadoActual " + estadoActual);

            // States 1, 2 and 0 restore the saved data and lock the form. States 3, -1 and -9 only
            // show a toast. Any other value, such as 5 after the clear button, leaves the form
            // prefilled from the account and editable.
            switch (estadoActual) {
                case 1:
                    Log.i(LOG_TAG, "EstadoResult 1 ");
                    recuperarShared();
                    inhabilitarCampos();
                    btnEstadoRegistro.setVisibility(View.GONE);
                    lbEstado.setVisibility(View.VISIBLE);
                    lbEstado.setText("SOLICITUD RECHAZADA");
                    // In this branch the clear button is shown only for the rejected state, so the
                    // user can start a new request.
                    btnLimpiarRegistro.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    Log.i(LOG_TAG, "EstadoResult 2 ");
                    recuperarShared();
                    inhabilitarCampos();
                    lbEstado.setVisibility(View.GONE);
                    // The status button is shown only while the request is pending.
                    btnEstadoRegistro.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(),
                            "Solicitud pendiente.", Toast.LENGTH_LONG)
                            .show();
                    break;
                case 0:
                    Log.i(LOG_TAG, "EstadoResult 0 ");
                    recuperarShared();
                    inhabilitarCampos();
                    btnEstadoRegistro.setVisibility(View.GONE);
                    llEquipo.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(),
                            "Solicitud inexistente.", Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    Toast.makeText(getApplicationContext(),
                            "Error de logueo.", Toast.LENGTH_LONG).show();
                    break;
                case -9:
                    Toast.makeText(getApplicationContext(),
                            "Error inesperado", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        } else {
            // A missing user sends the user to sign in instead.
            startActivity(new Intent(getApplicationContext(), SignInActivity.class));
            finish();
        }
    }

    private void llamarMainActivity() {
        // finish() removes this screen, so back from MainActivity does not return to the form.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Inflates the shared main menu but hides the exit and members items here.
        menu.findItem(R.id.menu_salir).setVisible(false);
        menu.findItem(R.id.miembros).setVisible(false);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_aceptar:
                // Cleared first so a failure from an earlier attempt cannot block this one.
                banObligatorioFalta = false;
                Validaciones();
                break;
            case R.id.btn_volver:
                onBackPressed();
                break;
            case R.id.btn_estado_registro:
                // A new task is created on each click because an AsyncTask instance can be
                // executed only once.
                EstadoRegistracion es = new EstadoRegistracion();
                es.execute();
                break;
            case R.id.btn_limpiar_campos:
                FileLog.info(LOG_TAG, "LimpiarCampos");
                // Overwrites the stored registration data with empty values and stores state 5.
                // onBackPressed then sees 5 and opens SignInActivity instead of MainActivity.
                Login l = new Login("", "", 0, "", "",
                        "", "", "", "");
                Manager.insertarDatosRegistro(instShared, l);
                Manager.insertarEstado(instShared, 5);
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.registro_limpiado),
                        Toast.LENGTH_LONG).show();
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so each missing field gets its
     * own message. Each failing check calls requestFocus, so focus ends on the last failing field.
     * Address and phone are not checked. Registracion starts only when no check failed.
     */
    private void Validaciones() {
        //Falta Nombre
        if (txtNombre.getText().toString().equals("")) {
            banObligatorioFalta = true;
            if (Build.VERSION.SDK_INT > 19) {
                inputLayoutNombre.setError(getResources().getString(R.string.nombre_falta));
            } else {
                Toast.makeText(context, getResources().getString(R.string.nombre_falta),
                        Toast.LENGTH_LONG).show();
            }
            requestFocus(txtNombre);

        }
        //Faltan Apellidos
        if (txtApellido.getText().toString().equals("")) {
            banObligatorioFalta = true;
            if (Build.VERSION.SDK_INT > 19) {
                inputLayoutApellido.setError(getResources().getString(R.string.apellido_falta));
            } else {
                Toast.makeText(context, getResources().getString(R.string.apellido_falta),
                        Toast.LENGTH_LONG).show();
            }
            requestFocus(txtApellido);
        }
        //Falta Nro Doc
        if (txtNroDoc.getText().toString().equals("")) {
            banObligatorioFalta = true;
            if (Build.VERSION.SDK_INT > 19) {
                inputLayoutNroDoc.setError(getResources().getString(R.string.nro_doc_falta));
            } else {
                Toast.makeText(context, getResources()
                                .getString(R.string.nro_doc_falta),
                        Toast.LENGTH_LONG).show();
            }

            requestFocus(txtNroDoc);
        }
        //Email Empresa falta o es incorrecto
        if (!isMailValido(txtEmailEmpresa.getText().toString().trim())) {
            banObligatorioFalta = true;
            if (Build.VERSION.SDK_INT > 19) {
                inputLayoutEmailEmpresa.setError(getResources().getString(R.string.email_invalido));
            } else {
                Toast.makeText(context, getResources().getString(R.string.email_invalido),
                        Toast.LENGTH_LONG).show();
            }
            requestFocus(txtEmailEmpresa);
        }
        //Todo estaba correcto
        if (!banObligatorioFalta) {
            FileLog.info(LOG_TAG, "Validaciones-Registro enviado");
            Registracion r = new Registracion();
            r.execute();
        }
    }

    /**
     * Returns false for null or empty text; otherwise the whole text must match Android's
     * Patterns.EMAIL_ADDRESS.
     */
    private boolean isMailValido(CharSequence target) {
        if (TextUtils.isEmpty(target))
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target)
                    .matches();
    }

    /**
     * Puts the form into read-only mode. It hides the submit and back buttons, disables every
     * input, and clears the hints of the two optional fields. On the older layout it also hides
     * the required-field asterisks.
     */
    private void inhabilitarCampos() {
        txtDireccion.setHint("");
        txtTelefono.setHint("");
        if (Build.VERSION.SDK_INT <= 19) {
            asteriscoApe.setVisibility(View.GONE);
            asteriscoNom.setVisibility(View.GONE);
            asteriscoNroDoc.setVisibility(View.GONE);
            asteriscoMailEmp.setVisibility(View.GONE);
            asteriscoDetalle.setVisibility(View.GONE);
        }
        btnAceptar.setVisibility(View.GONE);
        btnVolver.setVisibility(View.GONE);
        txtNombre.setEnabled(false);
        txtApellido.setEnabled(false);
        txtNroDoc.setEnabled(false);
        txtDireccion.setEnabled(false);
        txtTelefono.setEnabled(false);
        txtEmailEmpresa.setEnabled(false);
        lbCodigoEquipo.setEnabled(false);
        Log.i(LOG_TAG, "inhabilito campos");
    }

    /**
     * Refills the form from the stored Login and the stored team code. txtEmail takes the stored
     * user mail instead of the account email set in onCreate.
     */
    private void recuperarShared() {
        Login u = Manager.recuperarDatosRegistro(instShared);
        txtNombre.setText(u.getNombre());
        txtApellido.setText(u.getApellido());
        txtNroDoc.setText(u.getNumeroDocumento());
        txtDireccion.setText(u.getDireccion());
        txtTelefono.setText(u.getNumeroTelefono());
        txtEmailEmpresa.setText(u.getMailEmpresa());
        txtEmail.setText(u.getMailUsuario());
        lbCodigoEquipo.setText(Manager.recuperarCodigoEquipo(instShared));
        Log.i(LOG_TAG, "recupero shared");
    }

    /**
     * Clears the errors left by Validaciones before a new submit; the older layout shows no such
     * errors, so nothing is cleared there.
     */
    private void limpiarinputLayout() {
        if (Build.VERSION.SDK_INT > 19) {
            inputLayoutApellido.setError("");
            inputLayoutEmailEmpresa.setError("");
            inputLayoutNombre.setError("");
            inputLayoutNroDoc.setError("");
        }
    }

    /**
     * Downloads an image from a URL on a background thread and puts it into the given ImageView.
     */
    private class LoadProfileImage extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public LoadProfileImage(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Any failure is logged and the task returns null, which then clears the image
                // view.
                FileLog.error(LOG_TAG, "LoadProfileImage", e);
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * super.onBackPressed() finishes this screen, and then a new screen is opened. State 5, stored
     * by the clear button, leads to SignInActivity; every other state leads to MainActivity. The
     * Volver button, the toolbar arrow and the clear button all end here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Manager.recuperarEstado(instShared) == 5) {
            Intent i = new Intent(this, SignInActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
    }

    /**
     * Sets the toolbar as the action bar and wires its arrow to onBackPressed. Any exception is
     * only printed, so the screen still opens without this setup.
     */
    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.miToolbar);

        try {
            setSupportActionBar(mToolbar);
            String titulo = getString(R.string.app_name);
            // A stored company code selects the profile title and an empty one selects the
            // registration title, so the app name set above is always replaced.
            if (!Manager.recuperarCodigoEmpresa(instShared).equals("")) {

                titulo = getString(R.string.menu_main_perfil);
            } else {

                titulo = getString(R.string.menu_main_registro);
            }

            setTitle(titulo);
            mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

            mToolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);

            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistracionEmpresa.this.onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute builds the Login from the form on the UI thread, doInBackground only makes the
     * SOAP call, and onPostExecute parses the reply and updates both the screen and the stored
     * data.
     */
    public class Registracion extends AsyncTask<Void, Void, String> {

        ProgressDialog dialog = null;
        Login miLogin;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RegistracionEmpresa.this);
            dialog.setTitle(getResources().getString(R.string.app_name));
            dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
            dialog.setMessage(getResources().getString(R.string.espere));

            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setTitle(getResources().getString(R.string.app_name));
            dialog.show();

            // Paired with Pantalla.liberarPantalla at the end of onPostExecute, which runs
            // whatever the reply is.
            Pantalla.fijarPantalla(RegistracionEmpresa.this);

            //Obtenemos el token de push de Firebase
            idPush = FirebaseInstanceId.getInstance().getToken();
            FileLog.info(LOG_TAG, "Registracion-Push " + idPush);

            // The fields are read here on the UI thread so that doInBackground only needs miLogin.
            miLogin = new Login();
            miLogin.setNombre(txtNombre.getText().toString());
            miLogin.setApellido(txtApellido.getText().toString());
            miLogin.setCodigoTipoAplicacion(TIPO_APLICACION);
            miLogin.setNumeroDocumento(txtNroDoc.getText().toString());
            miLogin.setDireccion(txtDireccion.getText().toString().trim());
            miLogin.setNumeroTelefono(txtTelefono.getText().toString().trim());
            miLogin.setMailUsuario(txtEmail.getText().toString());
            miLogin.setRutaFoto(fotoPerfil);
            miLogin.setMailEmpresa(txtEmailEmpresa.getText().toString().trim());
            miLogin.setIdPush(idPush);
            // Clears the old field errors before the reply can set new ones.
            limpiarinputLayout();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The network call runs off the UI thread; the raw reply is logged and handed to
            // onPostExecute.
            String Result = ServicioWebSoap.SWRegistracion(miLogin);
            FileLog.info(LOG_TAG, "Registro RESULT " + Result);
            return Result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                // The reply is a code, then "|", then a part with ";" between codes. For example
                // "2|10;20;30" gives errorcode 2, codEmpresa "10", codPersona "20" and codEntidad
                // "30".
                String estado[] = result.split("\\|");
                int errorcode = Integer.parseInt(estado[0]);
                String codigoEquipo = estado[1];

                // Codes 4, 5 and 6 only mark a field and leave the form editable with the stored
                // state unchanged. Codes 2, 3, 1 and 0 save the form, store a state and lock the
                // fields.
                switch (errorcode) {
                    case 4:
                        inputLayoutEmailEmpresa
                                .setError("El mail ingresado no es de una empresa existente.");
                        requestFocus(txtEmailEmpresa);
                        break;
                    case 5:
                        inputLayoutNroDoc.setError("El DNI no corresponde al mail.");
                        requestFocus(txtNroDoc);
                        break;
                    case 6:
                        inputLayoutNroDoc.setError("El mail no se corresponde con el DNI.");
                        requestFocus(txtNroDoc);
                        break;
                    // Code 2 stores state 0, the same value the status check treats as accepted.
                    // It also saves the three codes and the push token, adds a card to the cards
                    // database, sends a broadcast, and opens MainActivity.
                    case 2:
                        guardarDatosLogin();

                        Manager.insertarEstado(instShared, 0);

                        inhabilitarCampos();

                        // The three codes are saved in order, so the second part of the reply
                        // needs at least three ";"-separated entries.
                        String codigos[] = codigoEquipo.split(";");
                        String codEmpresa = codigos[0].trim();
                        String codPersona = codigos[1].trim();
                        String codEntidad = codigos[2].trim();
                        Manager.insertarCodigoEmpresa(instShared, codEmpresa);
                        Manager.insertarCodigoPersona(instShared, codPersona);
                        Manager.insertarCodigoEntidad(instShared, codEntidad);
                        llEquipo.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(),
                                "Solicitud aceptada.", Toast.LENGTH_LONG)
                                .show();

                        Manager.insertarIdPush(instShared, idPush);
                        instBD = new SqliteHelper(RegistracionEmpresa.this, SqliteHelper.DB_PATH_TARJETAS);
                        // A card with fixed values is inserted into the cards database opened
                        // above.
                        Tarjeta t = new Tarjeta(15, 1, "#3399cc", 1, "", "",
                                "", "slide7", "Smart Move Pro\nLa plataforma de localizaci\u00F3n más completa del mercado.");
                        Manager.insertarTarjetas(instBD, t);
                        // Tells any component listening for this action that a new card was
                        // stored.
                        sendBroadcast(new Intent("com.lorverio.smartmovepro.tarjetaNueva"));
                        llamarMainActivity();
                        break;
                    // Code 3 stores state 1, which onCreate and the receiver show as rejected, and
                    // it shows the clear button so a new request can be made.
                    case 3:
                        guardarDatosLogin();
                        Manager.insertarEstado(instShared, 1);
                        inhabilitarCampos();

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                RegistracionEmpresa.this);
                        builder.setMessage(
                                        "Usted ya ha sido rechazado de esta empresa.")
                                .setCancelable(false)
                                .setTitle(getResources().getString(
                                        R.string.app_name))
                                .setPositiveButton(
                                        getResources().getString(
                                                R.string.aceptar),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                            }
                                        });
                        builder.show();
                        lbEstado.setVisibility(View.VISIBLE);
                        lbEstado.setText("SOLICITUD RECHAZADA");
                        btnLimpiarRegistro.setVisibility(View.VISIBLE);
                        Manager.insertarIdPush(instShared, idPush);
                        break;
                    // Code 1 stores state 2 (pending) and shows the status button so the user can
                    // poll the server.
                    case 1:
                        guardarDatosLogin();
                        Manager.insertarEstado(instShared, 2);
                        inhabilitarCampos();
                        btnEstadoRegistro.setVisibility(View.VISIBLE);
                        Toast.makeText(
                                getApplicationContext(),
                                "Su solicitud ya se encuentra en estado pendiente",
                                Toast.LENGTH_LONG).show();
                        Manager.insertarIdPush(instShared, idPush);
                        break;
                    // Code 0 also stores state 2 and shows the status button, but without the
                    // toast that code 1 shows.
                    case 0:
                        Log.i(LOG_TAG, "el code es OKEy");
                        guardarDatosLogin();
                        Manager.insertarEstado(instShared, 2);
                        inhabilitarCampos();
                        btnEstadoRegistro.setVisibility(View.VISIBLE);

                        Manager.insertarIdPush(instShared, idPush);
                        break;
                    // Codes -1 and -2 and any unlisted code only show a toast; nothing is stored
                    // and the form stays editable.
                    case -1:
                        Toast.makeText(getApplicationContext(),
                                "Error de logueo.", Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(
                                        R.string.error_de_insercion), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case -9:
                    default:
                        Toast.makeText(getApplicationContext(),
                                "Error inesperado.", Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
            // Runs even when the reply is null, so the screen is always released and the dialog
            // closed.
            Pantalla.liberarPantalla(RegistracionEmpresa.this);
            if (dialog != null && dialog.isShowing()) {
                try{
                    dialog.dismiss();
                } catch(IllegalArgumentException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    // Set to null in finally so the dialog reference is dropped even if dismiss
                    // throws.
                    dialog = null;
                }
            }

        }

        /**
         * Stores the current form values with fotoPerfil and TIPO_APLICACION. EstadoRegistracion
         * later reads the user mail, company mail and application type back from this record.
         */
        private void guardarDatosLogin() {
            Login l = new Login(txtNombre.getText().toString(), txtApellido
                    .getText().toString(), TIPO_APLICACION, txtNroDoc.getText()
                    .toString(), txtDireccion.getText().toString(), txtTelefono
                    .getText().toString(), txtEmail.getText().toString(),
                    fotoPerfil, txtEmailEmpresa.getText().toString().trim());
            // Saved under the same key the clear button empties and recuperarShared reads.
            Manager.insertarDatosRegistro(instShared, l);
            Log.i(LOG_TAG, "guardado mis datos login");
        }

    }

    /**
     * Asks the server for the current state of a stored request. The returned code is stored as
     * the new state before the switch, so it uses the same meanings as onCreate and the receiver:
     * 1 rejected, 2 pending, 0 accepted.
     */
    public class EstadoRegistracion extends AsyncTask<Void, Void, String> {

        ProgressDialog dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RegistracionEmpresa.this);
            dialog.setTitle(getResources().getString(R.string.app_name));
            dialog.setMessage(getResources().getString(R.string.espere));
            // Not cancelable; onPostExecute closes it whatever the reply is.
            dialog.setCancelable(false);
            dialog.show();

            Pantalla.fijarPantalla(RegistracionEmpresa.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads the stored registration instead of the form fields, so it still works while
            // the fields are disabled.
            Login l = Manager.recuperarDatosRegistro(instShared);
            String Result = ServicioWebSoap.SWEstadoRegistro(
                    l.getMailUsuario(), l.getMailEmpresa(),
                    l.getCodigoTipoAplicacion());
            FileLog.info(LOG_TAG, "EstadoRegistro-Consulta");
            FileLog.info(LOG_TAG, "EstadoRegistro RESULT " + Result);
            return Result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                String estado[] = result.split("\\|");
                int estadoResult = Integer.parseInt(estado[0]);
                String codigoEquipo = estado[1];
                // Any code is stored, error codes such as -1 included, so onCreate shows that
                // code's toast the next time the screen opens.
                Manager.insertarEstado(instShared, estadoResult);

                switch (estadoResult) {
                    case 1:
                        Log.i(LOG_TAG, "EstadoResult 1 ");
                        btnEstadoRegistro.setVisibility(View.GONE);
                        lbEstado.setVisibility(View.VISIBLE);
                        lbEstado.setText("SOLICITUD RECHAZADA");
                        btnLimpiarRegistro.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        Log.i(LOG_TAG, "EstadoResult 2");
                        Toast.makeText(getApplicationContext(),
                                "Solicitud pendiente.", Toast.LENGTH_LONG)
                                .show();
                        break;
                    case 0:
                        // Same ";" split as the accepted branch of Registracion: company, person
                        // and entity codes, in that order.
                        String codigos[] = codigoEquipo.split(";");
                        String codEmpresa = codigos[0].trim();
                        String codPersona = codigos[1].trim();
                        String codEntidad = codigos[2].trim();
                        Log.i(LOG_TAG, "codEmpresa " + codEmpresa);
                        Log.i(LOG_TAG, "codPersona " + codPersona);
                        Log.i(LOG_TAG, "codEntidad " + codEntidad);
                        Manager.insertarCodigoEmpresa(instShared, codEmpresa);
                        Manager.insertarCodigoPersona(instShared, codPersona);
                        Manager.insertarCodigoEntidad(instShared, codEntidad);
                        btnEstadoRegistro.setVisibility(View.GONE);
                        llEquipo.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(),
                                "Solicitud aceptada.", Toast.LENGTH_LONG).show();
                        // Leaves for MainActivity right after storing the codes, which also
                        // finishes this screen.
                        llamarMainActivity();
                        break;
                    case 3:
                        Toast.makeText(getApplicationContext(),
                                "Solicitud inexistente.", Toast.LENGTH_LONG).show();
                        break;
                    case -1:
                        Toast.makeText(getApplicationContext(),
                                "Error de logueo.", Toast.LENGTH_LONG).show();
                        break;
                    case -9:
                    default:
                        Toast.makeText(getApplicationContext(),
                                "Error inesperado", Toast.LENGTH_LONG).show();
                        break;
                }
            }
            // Always releases the screen and closes the dialog, even when the reply is null.
            Pantalla.liberarPantalla(RegistracionEmpresa.this);
            if (dialog != null && dialog.isShowing()) {
                try{
                    dialog.dismiss();
                }catch(IllegalArgumentException e){
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    dialog = null;
                }
            }
        }

    }

    /**
     * The keyboard is forced visible only when the view actually took focus; otherwise the soft
     * input mode is left as it was.
     */
    private void requestFocus(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }



}
