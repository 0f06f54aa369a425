package com.lorverio.smartmovepro2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs the user in with a name and an e-mail, then opens RegistracionEmpresa, which reads the
 * signed-in user's name (first word as name, second as surname) and e-mail.
 */
public class SignInActivity extends AppCompatActivity {

    private EditText txtNombre, txtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        txtNombre = (EditText) findViewById(R.id.sign_in_nombre);
        txtEmail = (EditText) findViewById(R.id.sign_in_email);
        Button btnIngresar = (Button) findViewById(R.id.sign_in_boton);

        btnIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ingresar();
            }
        });
    }

    private void ingresar() {
        String nombre = txtNombre.getText().toString().trim();
        String email = txtEmail.getText().toString().trim();

        if (TextUtils.isEmpty(nombre)) {
            txtNombre.setError(getResources().getString(R.string.nombre_falta));
            txtNombre.requestFocus();
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            txtEmail.setError(getResources().getString(R.string.email_invalido));
            txtEmail.requestFocus();
            return;
        }

        FirebaseAuth.getInstance().signIn(nombre, email);
        startActivity(new Intent(this, RegistracionEmpresa.class));
        finish();
    }
}
