package hr.telleza.android.template.ui;

/**
 * The budget tab of TemplatesTypesFragment: the domestic template list (TemplateListFragment2)
 * for the server's budget templates (type 8), edited in ActivityEditTemplate's budget layout.
 */
public class TemplateListFragment extends TemplateListFragment2 {

    @Override
    protected long templateTypeId() {
        return 8L;
    }

    @Override
    protected int editorType() {
        return 2;
    }
}
