/*
 * Shows the students of a roll call, each row with a switch that marks the student present or
 * absent, and lets the screen narrow the rows to one class. elevesList is the full set given to
 * the constructor, and filteredElevesList is a separate copy holding only the rows now shown,
 * which getCount, getItem and getView read. presenceMap, keyed by student id, outlives filtering:
 * a student switched off, hidden by a class filter and shown again stays absent. The caller reads
 * the outcome through getPresenceMap.
 */
package com.galrafen.super_merion_mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter_eleves_faire_appel_absence extends BaseAdapter {
    private Context context;
    private List<Model_Eleves_faire_appel_absence> elevesList;
    private List<Model_Eleves_faire_appel_absence> filteredElevesList;
    private LayoutInflater inflater;
    private Map<Integer, Boolean> presenceMap;

    public Adapter_eleves_faire_appel_absence(Context context, List<Model_Eleves_faire_appel_absence> elevesList) {
        this.context = context;
        this.elevesList = elevesList;
        this.filteredElevesList = new ArrayList<>(elevesList);  // Liste filtrée initialisée avec tous les élèves
        this.inflater = LayoutInflater.from(context);
        this.presenceMap = new HashMap<>();

        // Initialiser la carte de présence avec l'état par défaut à true (présent)
        for (Model_Eleves_faire_appel_absence eleve : elevesList) {
            presenceMap.put(eleve.getId_eleves(), true);
        }
    }

    @Override
    public int getCount() {
        return filteredElevesList.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredElevesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the same id points to a different student once
        // filterByClass changes the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_eleves_appel_absence, parent, false);
        }

        TextView matriculeTextView = convertView.findViewById(R.id.Matricule_vue_abs);
        TextView nomEtPrenomsTextView = convertView.findViewById(R.id.Nom_et_prenoms_vue_abs);
        TextView contactParentTextView = convertView.findViewById(R.id.Contact_parent_vue_abs);
        TextView sexeTextView = convertView.findViewById(R.id.sexe_vue_abs);
        TextView classeTextView = convertView.findViewById(R.id.classe_vue_abs);
        MaterialSwitch presentOuAbsentsViewAbs = convertView.findViewById(R.id.present_ou_absent_vue_abs);

        Model_Eleves_faire_appel_absence eleve = filteredElevesList.get(position);

        // Lier les données à l'interface utilisateur
        matriculeTextView.setText(eleve.getMatricule());
        nomEtPrenomsTextView.setText(eleve.getNom_et_prenoms());
        contactParentTextView.setText(eleve.getContact_parent());
        sexeTextView.setText(eleve.getSexe());
        classeTextView.setText(eleve.getClasse());

        // Détacher l'écouteur de la vue recyclée avant de réinitialiser son état
        presentOuAbsentsViewAbs.setOnCheckedChangeListener(null);

        // Initialiser l'état du MaterialSwitch
        presentOuAbsentsViewAbs.setChecked(presenceMap.get(eleve.getId_eleves()));

        // Gérer le changement d'état du MaterialSwitch
        presentOuAbsentsViewAbs.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The listener closes over this row's student, so the new state is saved under that
            // student's id. Because the old listener was detached first, the setChecked above on a
            // recycled switch could not write into the previous student's entry.
            presenceMap.put(eleve.getId_eleves(), isChecked);
            // Only switching off shows a toast; switching back on just records true.
            if (!isChecked) {
                // Afficher un Toast si l'élève est marqué comme absent
                Toast.makeText(context, eleve.getNom_et_prenoms() + " est déclaré absent", Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }

    // Méthode pour filtrer les élèves par classe
    public void filterByClass(String selectedClass) {
        // Clearing the filtered copy leaves elevesList and presenceMap untouched.
        filteredElevesList.clear();
        // "Toutes les classes" restores every student; any other value keeps students whose class
        // matches it ignoring case, so "6e a" also selects "6E A".
        if (selectedClass.equals("Toutes les classes")) {
            filteredElevesList.addAll(elevesList);
        } else {
            for (Model_Eleves_faire_appel_absence eleve : elevesList) {
                if (eleve.getClasse().equalsIgnoreCase(selectedClass)) {
                    filteredElevesList.add(eleve);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy, so later switch changes show up in it.
     */
    public Map<Integer, Boolean> getPresenceMap() {
        return presenceMap;
    }
}
