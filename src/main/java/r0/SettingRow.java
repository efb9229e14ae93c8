package r0;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import param.Parameter;

/**
 * One group of scanner settings: the query command asks the scanner for the values
 * ({Gnnnn?}), parseResponse turns its answer ("Gnnnn/v1/v2...") into parameters, and serialize
 * gives the set command with the parameters' values.
 */
public abstract class SettingRow {
    protected Context context;
    protected String title;
    protected String setCommand;
    protected String queryCommand;
    private final List<Parameter> parameters = new ArrayList<>();

    public SettingRow(Context context) {
        this.context = context;
        initTitle();
        initCommands();
    }

    protected abstract void initTitle();

    public abstract void initCommands();

    public abstract void resetCommands();

    public abstract void parseResponse(String response);

    /** Makes the parameter the row's only one. */
    protected void setParameter(Parameter parameter) {
        parameters.clear();
        parameters.add(parameter);
    }

    protected void addParameter(Parameter parameter) {
        parameters.add(parameter);
    }

    /** @return value to label, in the order given */
    protected Map<String, String> buildOptions(String[] labels, String[] values) {
        Map<String, String> options = new LinkedHashMap<>();
        for (int i = 0; i < values.length; i++) {
            options.put(values[i], labels[i]);
        }
        return options;
    }

    public String getTitle() {
        return title;
    }

    public String getQueryCommand() {
        return queryCommand;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    /**
     * The set command with the values of the template's first frame replaced by the parameters'
     * values: "{G2615//}{G1026}" with "1" and "AB" gives "{G2615/1/AB}{G1026}".
     */
    public CharSequence serialize() {
        StringBuilder command = new StringBuilder(setCommand.substring(0, setCommand.indexOf('/')));
        for (Parameter parameter : parameters) {
            command.append('/').append(parameter.getValue());
        }
        return command.append(setCommand.substring(setCommand.indexOf('}'))).toString();
    }
}
